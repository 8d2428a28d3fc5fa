/*
 * Declares the shared store tests read parameters from: parsed command-line results set through
 * setParams, a global configuration holding several values per key, user intentions, and an OS
 * filter for XML test nodes.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.args_reader.ArgsReader;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.List;

public interface IParameterSourceManager extends IHasPrinter {

    public void addGlobalConf(String key, String... val);

    public List<String> getGlobalConf(String key);

    public String getGlobalConfValue(String key);

    public void setParams(ArgsReader.ArgsResult params);

    public ArgsReader.ArgsResult getParams();

    public IDiagnosisParameterUserIntentions getUserIntentions();

    public boolean validateOs(final IXMLElement node);

    public String getFirstParamValue(String name);

    public String getLastParamValue(String name);

    public boolean isVerbose();

    public boolean isExistingParamValue(String name);
}
