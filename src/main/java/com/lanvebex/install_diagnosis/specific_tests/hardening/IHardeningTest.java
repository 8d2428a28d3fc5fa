package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

/**
 * A single hardening check.
 */
public interface IHardeningTest {

    /**
     * @return type
     */
    public String getTestType();

    /**
     * @param configuration
     * @return test
     */
    public IHardeningTest load(final IXMLElement configuration, final IHardeningSource source);

    /**
     * run the test
     * 
     * @return a Result class
     */
    public IDiagnosisTest.Result run();

    /**
     * set output
     * 
     * @param output
     */
    public void setOutput(final IDiagnosisPrinter output);
}
