/*
 * Stores what diagnosis tests share: the parsed command-line arguments, a global configuration
 * holding several values per key, parameter sources keyed by SourceInfo, and lazily created user
 * intentions. setParams also copies every option into the global configuration under its long
 * name, so both kinds of lookup see it. The param getters read the parsed arguments directly and
 * return null or false until setParams has run. setPrinter passes one printer down to the user
 * intentions and to every registered source.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.install_diagnosis.sources.DiagnosisSourceUserIntentionFile;
import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.MapOfList;
import com.lanvebex.installinfra.tools.actions.impl.Pair;
import com.lanvebex.installinfra.tools.args_reader.ArgsReader;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParameterSourceManagerImpl implements IParameterSourceManager {

    /**
     * Map key for a parameter source: equals and hashCode combine the id and the ordered pair
     * list, so an equal id with equal pairs in the same order finds the same entry in sources.
     */
    public static class SourceInfo{
        String id;
        ArrayList<Pair<String>> parameters = new ArrayList<>();

        public SourceInfo(String id, Pair<String>[] kv) {
            this.id = id;
            for(Pair<String> pair : kv){
                parameters.add(pair);
            }
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            result = prime * result + parameters.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;

            SourceInfo other = (SourceInfo) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            if (!parameters.equals(other.parameters))
                return false;
            return true;
        }
    }

    private static final String RESTRICT_OS = "os";
    public static final String VERBOSE_PARAM_NAME = "verbose";
    public static final String VERBOSE_PARAM_CODE = "v";

    public HashMap<SourceInfo , IDiagnosisParameterSource> getSources() {
        return sources;
    }
    /**
     * Prints to standard output until setPrinter replaces it; getUserIntentions hands the current
     * value to the user intentions object it creates.
     */
    protected IDiagnosisPrinter globalPrinter = new DiagnosisPrinterSystemOut();
    /**
     * A put with an equal SourceInfo replaces the earlier source under that key.
     */
    protected HashMap<SourceInfo , IDiagnosisParameterSource> sources = new HashMap<>();
    protected MapOfList<String, String> globalConf = new MapOfList<>();
    private ArgsReader.ArgsResult params = null;
    private IDiagnosisParameterUserIntentions userIntentions = null;

    @Override
    public void addGlobalConf(String key, String... sValues) {
        for(String s: sValues)
            globalConf.putValue(key,s);
    }

    @Override
    public List<String> getGlobalConf(String key) {
        return globalConf.get(key);
    }

    @Override
    public String getGlobalConfValue(String key) {
        return globalConf.getFirstValue(key);
    }

    /**
     * Replaces any earlier parsed arguments but removes nothing from the global configuration; a
     * null argument throws NullPointerException when its option map is read.
     */
    @Override
    public void setParams(ArgsReader.ArgsResult params) {
        this.params = params;
        // Each option's values are also global configuration under its long name, e.g. -u as url_to_check.
        for (String name : params.parameterValues.keySet())
            for (ArrayList<String> values : params.parameterValues.get(name))
                addGlobalConf(params.getLongName(name), values.toArray(new String[0]));
    }

    @Override
    public ArgsReader.ArgsResult getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "ParameterSourceManagerImpl [sources=" + sources + ", globalConf=" + globalConf + ", params=" + params
                + "]";
    }

    /**
     * Created on the first call and reused afterwards, so later setPrinter calls reach the same
     * object; it is built with this manager and the printer current at that moment.
     */
    @Override
    public IDiagnosisParameterUserIntentions getUserIntentions() {
        if (userIntentions!=null)
           return userIntentions;
        userIntentions = new DiagnosisSourceUserIntentionFile(this);
        userIntentions.setPrinter(globalPrinter);
        return userIntentions;
    }

    /**
     * Only the os attribute restricts a test: a missing attribute passes, a name for which
     * GlobalOs.fromName returns null passes, and a recognised OS passes only when GlobalOs.isOs
     * matches it against the running OS.
     */
    @Override
    public boolean validateOs(IXMLElement xmlTest) {
        String attvalue = xmlTest.getAttribute(RESTRICT_OS);
        if (attvalue==null) // no attribute so let it pass
            return true;
        GlobalOs os = GlobalOs.fromName(attvalue);
        if (os != null && ! GlobalOs.isOs(os, GlobalOs.actualOs) )
            return false;
        return true;
    }

    /**
     * Returns the first value of the first list stored for the key, or null when no arguments are
     * set, the key is absent or that list is empty; lists [[a,b],[c]] give a.
     */
    @Override
    public String getFirstParamValue(String param) {
        if (params == null)
            return null;
        ArrayList<ArrayList<String>> values = this.params.parameterValues.get(param);
        if (values==null || values.isEmpty())
            return null;
        ArrayList<String> thevalues = values.get(0);
        if (thevalues==null || thevalues.isEmpty())
            return null;
        return thevalues.get(0);
    }

    /**
     * True once the key holds at least one list, even an empty one.
     */
    @Override
    public boolean isExistingParamValue(String param) {
        if (params == null)
            return  false;
        ArrayList<ArrayList<String>> values = this.params.parameterValues.get(param);
        if (values==null || values.isEmpty())
            return false;
       return true;
    }

    /**
     * Same checks as getFirstParamValue but on the last list, still taking its first value: lists
     * [[a,b],[c,d]] give c.
     */
    @Override
    public String getLastParamValue(String param) {
        if (params == null)
            return null;
        ArrayList<ArrayList<String>> values = this.params.parameterValues.get(param);
        if (values == null || values.isEmpty())
            return null;
        ArrayList<String> thevalues = values.get(values.size()-1);
        if (thevalues == null || thevalues.isEmpty())
            return null;
        return thevalues.get(0);
    }

    /**
     * Checks the key v in the parsed options; VERBOSE_PARAM_NAME is not consulted here.
     */
    @Override
    public boolean isVerbose() {
        return isExistingParamValue(VERBOSE_PARAM_CODE);
    }

    /**
     * Existing user intentions and sources get the new printer now; user intentions created later
     * take it from getUserIntentions, while sources put into the map afterwards are not updated.
     */
    @Override
    public void setPrinter(IDiagnosisPrinter globalPrinter) {
        this.globalPrinter = globalPrinter;
        if (this.userIntentions!=null)
            this.userIntentions.setPrinter(globalPrinter);
        for(IDiagnosisParameterSource parameterSource: sources.values()){
            parameterSource.setPrinter(globalPrinter);
        }
    }
}
