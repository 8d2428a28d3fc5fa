/*
 * Gives hardening tests a printer that starts on standard output and is replaced when the owning
 * source calls setOutput during loading.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.install_diagnosis.DiagnosisPrinterImpl;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;

/**
 * Base hardening test holding the output printer.
 * 
 */
public abstract class HardeningTestImpl implements IHardeningTest {

  protected IDiagnosisPrinter output = new DiagnosisPrinterImpl(System.out);

  @Override
  public void setOutput(final IDiagnosisPrinter output) {

    this.output = output;
  }

}
