/*
 * Gives every hardening source the same load-and-run flow. load stores the manager and printer,
 * lets the subclass read its own values, then builds one test for each matching "test" child
 * through the service loader, passing itself so the tests can read values. run then runs the
 * loaded tests in order and merges their results into one. Two printers coexist: out takes loading
 * messages and is set by setOutput, while output is handed to the tests.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.install_diagnosis.DiagnosisPrinterImpl;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Base hardening source: loads its tests from the group element and runs them.
 * 
 */
public abstract class HardeningSourceImpl  implements IHardeningSource{

  private static final String TEST_TAG = "test";
  private static final String TEST_TYPE = "type";

  /**
   * Filled by loadTests and read by run; this list is only ever appended to.
   */
  protected ArrayList<IHardeningTest> tests = new ArrayList<IHardeningTest>();
  protected IParameterSourceManager manager;
  /**
   * Receives the messages printed while loading tests; replaced by setOutput.
   */
  protected IDiagnosisPrinter out = new DiagnosisPrinterImpl();
  
  /**
   * Replaced by load and passed to each test provider through its setOutput.
   */
  protected IDiagnosisPrinter output = new DiagnosisPrinterImpl(System.out);

  
  @Override
  public IHardeningSource load(final IXMLElement main, final IParameterSourceManager manager, final IDiagnosisPrinter output) {

    this.manager = manager;
    this.output = output;
    // loadComplements reads the source's values before the tests read them in their own load.
    loadComplements(main);
    loadTests(main);
    return this;
  }

  private void loadTests(final IXMLElement main) {

    final boolean verbose = this.manager.isVerbose();

    final List<IXMLElement> listTests = main.getChildren(TEST_TAG);
    for (final IXMLElement test : listTests) {
      // A new loader for each test element, so each one gets its own provider instance.
      final ServiceLoader<IHardeningTest> loader = ServiceLoader.load(IHardeningTest.class);
      // Elements rejected by the manager's OS check are skipped before their type is read.
      if (this.manager.validateOs(test) == false) {
        // platform mismatch
        continue;
      }
      // check type 
      String type = test.getAttribute(TEST_TYPE);
      // A test element without a type attribute is reported and skipped, not treated as an error.
      if (type == null) {
        out.println ("type is null for test :" + test);
        continue;
      }
      if (verbose) {
        out.println("Looking for type.=*" + type + "*");
      }
      boolean found = false;
      for (final IHardeningTest provider : loader) {
        provider.setOutput(output);
        if (verbose) {
          out.println("testing type...=*" + provider.getTestType() + "* compared to *" + type + "*");
        }
        // Matching ignores case, so type "Port" selects a provider whose getTestType returns
        // "port". The first match wins, and break keeps later providers from being created.
        if (type.equalsIgnoreCase(provider.getTestType())) {
          // The value returned by the provider's load is stored, and this source is passed in so
          // the test can call getValue and getManager.
          this.tests.add(provider.load(test, this));
          found = true;
          if (verbose) {
            out.println("FOUND!");
          }
          break;
        }
      }
      // An unknown type only prints a message, and loading goes on with the next element.
      if (!found) {
        out.println ("type not found for test :" + type);
      }

    }

  }

  protected abstract void loadComplements(final IXMLElement main) ;

  @Override
  public IDiagnosisTest.Result run() {

    final IDiagnosisTest.Result result = new IDiagnosisTest.Result();
    // Results are added in load order; with no tests an empty Result comes back.
    for (final IHardeningTest test : this.tests) {
      result.add(test.run());
    }
    return result;
  }

  @Override
  public IParameterSourceManager getManager() {

    return this.manager;
  }

  @Override
  public void setOutput(final IDiagnosisPrinter out) {

    this.out = out;
  }

}
