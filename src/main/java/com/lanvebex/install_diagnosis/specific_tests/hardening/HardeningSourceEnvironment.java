/*
 * Supplies hardening values straight from the process environment variables. It needs nothing from
 * the group element, so only the group type "env" and the lookup differ from the shared base.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening;

import com.lanvebex.installinfra.tools.xml.IXMLElement;

/**
 * Hardening source reading values from environment variables.
 * 
 */
public class HardeningSourceEnvironment extends HardeningSourceImpl implements IHardeningSource {
  
    
  @Override
  public String getGroupType() {

    return "env";
  }
  

  @Override
  public String getValue(String key) {

    // A null key returns null instead of reaching System.getenv, which rejects null; an unset
    // variable also gives null.
    if (key== null) {
      return null;
    } else {
      return System.getenv(key);
    }
  }
  
  @Override
  protected void loadComplements(final IXMLElement main) {
    // not used 
    
  }

  

  @Override
  public String toString() {

    return "HardeningSourceEnvironment []";
  }

 
}
