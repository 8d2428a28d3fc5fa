/*
 * Resolves which service is being diagnosed from the media name in the user intentions. A static
 * media-to-service map is read once from a classpath XML resource and shared by all instances. The
 * constructor that takes the user intentions strips the path from the media name and looks it up,
 * falling back to the media name itself. The is method compares the result with a name such as the
 * constants below, ignoring case.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.install_diagnosis.tests.DiagnosisTestImpl;
import com.lanvebex.installinfra.tools.xml.IXMLElement;
import com.lanvebex.installinfra.tools.xml.XMLException;
import com.lanvebex.installinfra.tools.xml.XMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosisServiceID {

    public static final String				SERVICE_ID_3DSPACE			= "3DSpace";
    public static final String				SERVICE_ID_3DSEARCH			= "3DSearch";
    public static final String				SERVICE_ID_3DDASHBOARD		= "3DDashboard";
    public static final String				SERVICE_ID_3DPASSPORT		= "3DPassport";
    public static final String				SERVICE_ID_3DSWYM			= "3DSwym";
    public static final String				SERVICE_ID_3DNOTIFICATION	= "3DNotification";
    public static final String				SERVICE_ID_3DCOMMENT		= "3DComment";
    public static final String				SERVICE_ID_3DSPACEINDEX		= "3DSpaceIndex";
    
    private static final String				SERVICE_NODE		= "media";
    private static final String				NODE_NAME			= "name";
    private static final String				NODE_VALUE			= "value";

    private String							currentmedia		= null;
    private String							serviceName			= null;

    /**
     * Keyed by media name (the value attribute), giving the service name (the name attribute); a
     * repeated media value keeps the last entry read.
     */
    protected static Map<String, String>	servicePerMediaNames = new HashMap<String, String>();

    /**
     * Loads the shared map if needed, then resolves the service name from the media name.
     */
    public DiagnosisServiceID(IDiagnosisParameterUserIntentions params) {
        initialize();
        loadFromUI(params);
    }

    public DiagnosisServiceID() {
        initialize();
    }

    private void initialize() {
        // The emptiness check doubles as the loaded flag, so if the resource is missing, fails to
        // parse or yields no usable entries, the next construction tries again.
        if(!servicePerMediaNames.isEmpty()) return; // already initialized
       
        String configFile = "/test_conf" + "/" + "DiagnosisServiceID" + ".xml" ;
       
        System.out.println("testing "+ configFile);
        // Resolved from the classpath root because the path starts with a slash; a missing
        // resource gives null and leaves the map empty.
        InputStream is=DiagnosisTestImpl.class.getResourceAsStream(configFile);
        
        if (is != null)
        {
	        try {
	           
	        	
	        	IXMLElement rootelt = XMLFactory.getXmlParser().parse(is).getRoot();
	        	System.out.println("found");
	        	List<IXMLElement> topElt = rootelt.getChildren(SERVICE_NODE);
	            for (IXMLElement elt : topElt) {
	                String name = elt.getAttribute(NODE_NAME);
	                String mediaName = elt.getAttribute(NODE_VALUE);
	                // Entries lacking either attribute, or with an empty one, are skipped rather
	                // than stored under a blank key.
	                if (name == null || name.isEmpty() || mediaName == null|| mediaName.isEmpty()) {
						continue;
					}
	                
	                    servicePerMediaNames.put(mediaName, name);
	                
	            }
	            
	        } catch (XMLException | IOException e) {
	            e.printStackTrace();
	        }
        }
    }

     void loadFromUI(IDiagnosisParameterUserIntentions params) {
        String media = params.getMediaName();
        if (media == null) {
            System.err.println("No Media Name and level found in UserIntentions file");
            return;
        }
        // Keeps the text after the last backslash, e.g. C:\kits\MyMedia gives MyMedia; with no
        // backslash, lastIndexOf returns -1 and the whole name is kept.
        media = media.substring(media.lastIndexOf('\\') + 1);
        this.currentmedia = media;

        this.serviceName =servicePerMediaNames.get(currentmedia);
       
        // An unmapped media name becomes the service name unchanged, so after this method
        // serviceName is null only when no media name was given.
        if(serviceName==null) 
        	serviceName=currentmedia;
       
    }

    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * Case-insensitive match; false while serviceName is null, e.g. after the no-arg constructor
     * until loadFromUI runs.
     */
    public boolean is(String serviceType) {
        return this.serviceName != null && this.serviceName.equalsIgnoreCase(serviceType);
    }

}
