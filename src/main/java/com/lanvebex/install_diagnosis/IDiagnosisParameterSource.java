package com.lanvebex.install_diagnosis;

import java.util.List;

/**
 * Key/value parameters loaded through an IParameterSourceManager. Lookups return null, not an
 * empty value, when a key is missing.
 */
public interface IDiagnosisParameterSource extends IHasPrinter{

    /**
     * getValue
     * First value that match the key
     * 
     * @param key - key to find
     * @return first value matching the key, null if not found
     */
    public String getValue(String key);
    
    /**
     * getitemValue
     * letter case insensitive search
     * First value that match the key
     * 
     * @param key - key to find
     * @return first value matching the key, null if not found
     */
    public String getitemValue(String key);

    /**
     * getValues
     * Return all values that math the key
     * 
     * @param key - key to find
     * @return All values matching the key, null if not found
     */
    public List<String> getValues(String key);

    /**
     * getManager
     * 
     * @return the manager this source was loaded with
     */
    public IParameterSourceManager getManager();
    /**
     * load
     * 
     * @throws DiagnosisParameterSourceException
     */
    public void load(IParameterSourceManager ipsm) throws DiagnosisParameterSourceException;

}
