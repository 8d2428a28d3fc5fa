/*
 * Checks that the URLs an installation depends on answer over HTTP. run first probes any URLs
 * passed through the url_to_check option, then runUI picks the user-intention values whose keys
 * match name patterns read from the XML configuration in conf_file_root. Each picked value can be
 * reshaped by a suffix from a bundled properties resource before checkConnectToUrl connects to it.
 * checkConnectToUrl parses through the replaceable IStandardURL factory and turns each failure
 * kind into its own hint and KO. Results of all checks are merged with Result.add, and url_checked
 * stays on the instance so a URL value already seen is skipped.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.DiagnosisMain;
import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.IHttpURLConnection;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.install_diagnosis.IStandardURL;
import com.lanvebex.install_diagnosis.StandardURL;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter1;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLException;

public class DiagnosisTestServiceContactUrl extends DiagnosisTestImpl implements IDiagnosisTest {

	/**
	 * Names of XML child elements and attributes that runUI reads from the configuration root.
	 */
	private static final String URL_STARTING_NODE="url_starts_with";
	private static final String URL_ENDING_NODE="url_ends_with";
	private static final String URL_STARTING_EXCLUDE_NODE="url_exclude";
	private static final String URL_INCLUDE_NODE="url_include";
	private static final String URL_TO_CHECK="url_to_check";
	private static final String VALUE_NODE="value";
	private static final String URL_APPEND="url_append";  
	private static final String URL_URL="url";
	/**
	 * Keyed by an accepted variable name; each value is a path suffix, optionally prefixed with
	 * "<port+N>" to shift the port first.
	 */
	private Properties healthCheckPath ;
	public String string1;
	/**
	 * Both extractRoot and checkConnectToUrl parse URLs through this factory, which setUrlClass
	 * can replace.
	 */
	private IStandardURL urlClass = new StandardURL();
	/**
	 * Set from the parameters in run; it turns on the per-name tracing in validateVarName.
	 */
	private boolean verbose=false;
	/**
	 * Holds the raw values, before any suffix is added, of the URLs already checked by runUI. It
	 * lives as long as the instance and is never cleared in this class.
	 */
	private ArrayList<String> url_checked = new ArrayList<String>();
	
	
	public DiagnosisTestServiceContactUrl() {
		
	
		
		// A missing resource or a failed load leaves an empty Properties, so no value gets a
		// suffix.
		String file="/META-INF/TestServiceUrlHealthCheck.properties";
		output.println("path to file="+getClass().getResource(file));
		InputStream hcstream = getClass().getResourceAsStream(file);
		healthCheckPath=new Properties();
		if (hcstream != null) {
			try {
				healthCheckPath.load(hcstream);
			
			} catch (IOException e) {
				output.println("trying to load the hc file -> failed : " + healthCheckPath);
				healthCheckPath=new Properties();
				e.printStackTrace();
			}
		}
		else
			System.err.println("hcstream is null");
		
	}


	public Double priority() { 
		return 50.0; 
		}
	public void setUrlClass(IStandardURL urlClass) {
		this.urlClass = urlClass;
	}

	/**
	 * Extra URLs are checked first, each using itself as the variable name in hints. res
	 * accumulates results, so after the first KO, continueOnFailure is consulted again after every
	 * later URL.
	 */
	public Result run(IParameterSourceManager params) {
		IDiagnosisParameterUserIntentions userIntentions = params.getUserIntentions();
		this.verbose=params.isVerbose();
		List<String> val=params.getGlobalConf(URL_TO_CHECK);

		 Result res= new Result();
		 if (val!=null) {
			 for(String str : val) {
				 res.add(checkConnectToUrl(str, str));
				 if (res.isKO()) {
					if (!DiagnosisMain.continueOnFailure(params))
						return res;
				 }
			 }
		 }

		// A missing configuration file ends the test here with WARN, after the extra URLs have
		// already been checked.
		if (conf_file_root == null) {
			output.println("The configuration file is not found. No test performed");
			return new Result(Result.WARN);
		}
		
		// Without user intentions, as in the base class, the result is WARN.
		res.add(userIntentions == null ? new Result(Result.WARN) : runUI(userIntentions, DiagnosisMain.continueOnFailure(params)));
		
		// The merged result of the extra URLs and runUI is stored in the inherited result field.
		this.update();
		this.result = res;
		return res;
	}
	@Override
	protected Result runUI(IDiagnosisParameterUserIntentions userIntentions) {
		return runUI(userIntentions, true);
	}

	/**
	 * Collects the pattern lists from the configuration, then checks each user-intention value
	 * whose key passes validateVarName.
	 */
	public Result runUI(IDiagnosisParameterUserIntentions userIntentions, boolean continueAfterFailure) {
	
		
		ArrayList<String> urlCheckStarting = new ArrayList<String>();
		Result _res = new Result();
		
		// run returns WARN before calling here when the root is null. This branch only prints a
		// message and does not return.
		if (conf_file_root == null) {
			System.err.println("no configuration file for DiagnosisTestServiceContactUrl");
		}
		
		// get all url to be checked
		List<IXMLElement> startNodes =conf_file_root.getChildren(URL_STARTING_NODE);
		for (IXMLElement node : startNodes) {
			if (node != null) {
				urlCheckStarting.add(node.getAttribute(VALUE_NODE));
			}
		}

		ArrayList<String> urlCheckExclude = new ArrayList<String>();
		List<IXMLElement> excludeNodes =conf_file_root.getChildren(URL_STARTING_EXCLUDE_NODE);
		for (IXMLElement node : excludeNodes) {
			if (node != null) {
				urlCheckExclude.add(node.getAttribute(VALUE_NODE));
			}
		}

		ArrayList<String> urlCheckEnding = new ArrayList<String>();
		List<IXMLElement> endNodes = conf_file_root.getChildren(URL_ENDING_NODE);
		for (IXMLElement node : endNodes) {
			if (node != null) {
				urlCheckEnding.add(node.getAttribute(VALUE_NODE));
			}
		}
		
		ArrayList<String> urlCheckInclude = new ArrayList<String>();
		List<IXMLElement> includeNodes = conf_file_root.getChildren(URL_INCLUDE_NODE);
		for (IXMLElement node : includeNodes) {
			// Unlike the other lists, null or empty include values are dropped here.
			String include = node.getAttribute(VALUE_NODE);
			if (include!= null && !include.isEmpty()) {
				urlCheckInclude.add(include);
			}
		}
		
		Map<String, String> appendMap = new HashMap<String,String>();
		List<IXMLElement> appendNodes = conf_file_root.getChildren(URL_APPEND);
		for (IXMLElement node : appendNodes) {
			if (node != null) 
			appendMap.put(node.getAttribute(URL_URL), node.getAttribute(VALUE_NODE));
		}
		
		Map<String,String> valuesToCheck = userIntentions.getValues();
		// parse and check
		for (String key: valuesToCheck.keySet()) {
			String name = validateVarName(key, urlCheckStarting, urlCheckExclude, urlCheckEnding, urlCheckInclude);
			if (name != null) {
				String	value = valuesToCheck.get(key);
				// The suffix is looked up by the key name in the properties resource.
				String append = healthCheckPath.getProperty(name);
				// check if already check url
				if(url_checked.contains(value)) {
					continue;
				}
				else
					url_checked.add(value);
				if(append != null && !append.isEmpty())
				{
					// port offset applied to the given url
					if(append.startsWith("<port+")) {
						append = append.substring("<port+".length());
						int end = append.indexOf(">");
						// Without a closing '>', the port is left unchanged and the text after
						// "<port+" is used as the suffix.
						if (end >= 0)
						{
							// A non-numeric offset throws NumberFormatException, which this method
							// does not catch.
							int portdelta =  Integer.valueOf(append.substring(0, end)); 
							append=append.substring(end+1);
							// get host name and port
							URL iUrl;
							try {
								iUrl = new URL(value);
								// A URL without an explicit port takes the offset from its protocol's
								// default port.
								int port = iUrl.getPort() != -1 ? iUrl.getPort() : iUrl.getDefaultPort();
								port = port +portdelta;
								URL oUrl = new URL(iUrl.getProtocol(),iUrl.getHost(),port,iUrl.getFile());
								value = oUrl.toString();
							} catch (MalformedURLException e) {
								// On a malformed value the port shift is skipped, but append has
								// already lost its "<port+N>" prefix.
								e.printStackTrace();
							}
							
						}						
						
					} 
					// path relative to the host root, otherwise appended to the url
					if(append.startsWith("/")) {
						value = extractRoot(value) + append;
					}
					else
						value = value+"/"+append;
				}
				// The key is passed as the variable name so the failure hints point the user at
				// the setting to correct.
				_res.add(checkConnectToUrl(value, key));
			}
		}
		
		update();
		return _res;
	}
	

	/**
	 * Exclude prefixes are tested first, then any start/end pair, then exact includes. With start
	 * "X_", end "_URL" and exclude "X_INTERNAL", "X_SEARCH_URL" is accepted and "X_INTERNAL_URL"
	 * is rejected. An empty start or end list means only includes can match.
	 */
	private String validateVarName(String _name, ArrayList<String> urlCheckStarting, ArrayList<String> urlCheckExclude, ArrayList<String> urlCheckEnding, ArrayList<String> urlCheckInclude) {
		if (_name == null)
			return null;
		
		if (verbose) {
			output.println("Testing name " + _name);
		}
		for (String str : urlCheckExclude) {
			if (_name.startsWith(str))
				return null;
		}
		
		for (String strBegin : urlCheckStarting) {
			for (String strEnd : urlCheckEnding) {
				
				if (_name.startsWith(strBegin) && _name.endsWith(strEnd))
					return _name;
			}
		}
		
		if (verbose) {
			output.println("Name doesn't following pattern. Trying includes (" + urlCheckInclude + ")");
		}
		
		for (String str : urlCheckInclude) {
			if (_name.equals(str))
				return _name;
		}
		if (verbose) {
			output.println("Name check failed");
		}
		return null;
	}


	/**
	 * On a malformed URL the input is returned whole, so the caller appends the suffix to the full
	 * value.
	 */
	private String extractRoot(String url) {
		try {
			IStandardURL url2 = urlClass.createNew(url);
			return url2.getProtocol()+"://"+url2.getAuthority();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			output.println(e1.toString());

			return url;
		}
	}

	/**
	 * Every failure sets the hint and returns KO, and success leaves the hint alone, so the hint
	 * holds the most recent failure.
	 */
	protected Result checkConnectToUrl(String str, String userIntentionName) {
		output.println("Trying to connect to "+str+" using JRE "+System.getProperty("java.home"));

		try {
			IStandardURL url = urlClass.createNew(str);
			IHttpURLConnection conn = url.openConnection();
			
			conn.connect();
			InputStream is = conn.getInputStream();	
			if(is == null) {
				hint="No answer for url '"+str+"'. Please check your input for variable '"+userIntentionName+"' or that the service is running and reachable";
				output.println("No answer for url"+str+"Please check your input for variable"+ userIntentionName+ "\r\n or that the service is running and reachable");
				output.println("*******************************************************************************");

				return new Result(Result.KO);
			}
			
			// Read after the stream is obtained. Codes 400 and above fail, while 2xx and 3xx codes
			// pass.
			int responseCode = conn.getResponseCode();
			is.close();
			output.println("Http response code "+responseCode);
			output.println("*******************************************************************************");

			if (responseCode > 399){
				hint="The target has answered by an error code ("+responseCode+"). Please check the server identified by "+userIntentionName;
				
				output.println("The target has answered by an error code"+ responseCode+ "Please check the server identified by "+ userIntentionName);
				return new Result(Result.KO);
			}

		} catch (MalformedURLException e) {
			// MalformedURLException, UnknownHostException and SSLException all extend IOException,
			// so each is caught before the final IOException handler and gets its own hint.
			output.println(e.getMessage());

			hint="the url '"+str+"' is not correctly formed. Please check your input for variable '"+userIntentionName+"'";
			
			
			output.println("the url '"+str+"' is not correctly formed. Please check your input for variable '"+userIntentionName+"'");
			output.println("*******************************************************************************");

			return new Result(Result.KO);
		} catch (UnknownHostException e) {
			output.println(e.getMessage());

			hint="the url '"+str+"' is not a known url. Please check your DNS or your hosts file (/etc/hosts or C:\\Windows\\System32\\drivers\\etc\\hosts)";
			
			
			output.println("the url '"+str+"' is not a known url. Please check your DNS or your hosts file (/etc/hosts or C:\\Windows\\System32\\drivers\\etc\\hosts)");
			output.println("*******************************************************************************");

			return new Result(Result.KO);
		} catch (SSLException e) {
			output.println(e.getMessage());

			hint="the HTTPS connection can't be established. It's probably due to target certificate not recognized in this java keystore. Plus import the certificate (or the certificate that signed it) to java keystore. You can check on the java 'importcert' command";
			
			output.println("the HTTPS connection can't be established. It's probably due to target certificate not recognized in this java keystore. Plus import the certificate (or the certificate that signed it) to java keystore. You can check on the java 'importcert' command");
			output.println("*******************************************************************************");

			return new Result(Result.KO);
		} catch (IOException e) {
			output.println(e.getMessage());
			
			hint="Connection failed for url '"+str+"'. Please check your input for variable '"+userIntentionName+"'";
			
			output.println("Connection failed for url '"+str+"'. Please check your input for variable '"+userIntentionName);
			output.println("*******************************************************************************");

			return new Result(Result.KO);
		}

		return new Result(Result.OK);

	}
	

	public String getName() { 
		return "TestServiceContact"; 
		}
	@Override
	public String getDebugHint() {
		return hint;
	}
	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams(){
		ArrayList<IArgsReaderParameter> params = new ArrayList<IArgsReaderParameter>();
		// The option key matches URL_TO_CHECK, which run reads back through getGlobalConf.
		params.add(new ArgsReaderParameter1("u",URL_TO_CHECK, "Additional url to check connectivity to. For additional debuging", true, URL_TO_CHECK));
		return params;
	}

	public Boolean IsValidTest() {
		// The test is skipped only for the 3DSpaceIndex service id and runs for every other one.
		return !serviceId.is("3DSpaceIndex");
	}
	protected String getDisplayName() { return "Contact URLs"; }
	protected String getValueDisplayText() { return "service connection with all 3DEXPERIENCE URL details"; }
	protected String getTestIcon() { return "fonticon-link"; }

	@Override
	public TestInfo getInfos() {
		return new TestInfo(getDisplayName(),
				getTestIcon(),
				"3DEXPERIENCE Platform services should be accessible from this server",
				getValueDisplayText(),
				null,
				getLog()
				);
	}
	
}
