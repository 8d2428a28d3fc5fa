package com.lanvebex.install_diagnosis;

import java.util.Map;

/**
 * Parameter source for the user intentions file. DiagnosisServiceID uses its getMediaName to
 * derive the service name.
 */
public interface IDiagnosisParameterUserIntentions extends  IDiagnosisParameterSource, IHasPrinter {

    
    public String getInstallAndOSPath();
    
    public String getInstallPath();
    
    public String getOSPath();

    public String substituteVariables(String param, IParameterSourceManager ipsm);
    
    /**
     * getValues
     * 
     * @return the whole map of values
     */
    public Map<String, String> getValues();

    /**
     * getMediaName
     * 
     * @return String : media name in user intentions file
     */
    public String getMediaName();
    
   /**
     * getRealMediaName
     *  If a deployment media is associated with one media use its own name
     *  If a deployment media is associated with another one, use the name of the associated ones. 
     * 
     * @return String : real media name
     */
    public String getRealMediaName();
 

}
