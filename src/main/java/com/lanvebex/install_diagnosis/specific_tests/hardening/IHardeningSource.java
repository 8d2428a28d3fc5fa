package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

/**
 * Source of values used by hardening tests.
 */
public interface IHardeningSource {

    /**
     * @return type
     */
    public String getGroupType();

    /**
     * @param key
     * @return the value for the key
     */
    public String getValue(String key);

    /**
     * @param group
     */
    public IHardeningSource load(final IXMLElement group, final IParameterSourceManager manager, final IDiagnosisPrinter output);

    /**
     * @return manager
     */
    public IParameterSourceManager getManager();

    /**
     * run the hardening source
     * 
     * @return the result
     */
    public IDiagnosisTest.Result run();

    /**
     * @param out
     */
    public void setOutput(IDiagnosisPrinter out);

}
