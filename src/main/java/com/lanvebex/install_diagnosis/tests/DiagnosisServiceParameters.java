/*
 * Prints a readable summary of an installed service's main settings and returns OK once it has run
 * through them. runUI first collects the param entries under this service's node of the per-class
 * XML that DiagnosisTestImpl loads, keyed by name, plus a separate list of entries named other.
 * For most entries the stored value is not shown itself but names a key that is looked up in the
 * user intentions. Sections for the JRE, certificates, TomEE, databases, data directory and the
 * other entries print in that order. The JRE section sets a flag that the TomEE section reads.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Test displaying the main service parameters listed in the service configuration file
 *
 */
public class DiagnosisServiceParameters extends DiagnosisTestImpl implements IDiagnosisTest {

	/**
	 * Package-visible so DiagnosisTest3dspace can read the install path from the same intentions
	 * key.
	 */
	static final String targetpath = "TARGET_PATH";
	
	/**
	 * These keys are read directly from the user intentions, while the names below are first
	 * looked up in the configuration file map.
	 */
	private static final String serverjre = "installEmbeddedServerJRE";  
	private static final String EMBEDDED_TOMEE = "install_Embedded_TomEE";
	private static final String repository = "certificates_repository";

	private static final String externaljre = "Java@jdk";

	// Reading conf files

	private static final String HAS_JRE = "has_jre";
	private static final String HAS_TOMEE = "has_tomee";
	private static final String HAS_CERTIFICATES = "has_certificates";
	private static final String TOMEE_PORT = "tomee_port";
	private static final String TOMEE_PATH = "tomee_path";
	private static final String NB_DB = "nb_db";
	private static final String DB_TYPE = "db_choice";
	private static final String ORACLE_DB_USER = "oracle_db_user";
	private static final String ORACLE_DB_INSTANCE = "oracle_instance";
	private static final String SQL_SRV_ADMIN_USER = "sqlsvr_db_user";
	private static final String SQL_SRV_USER = "sqlsvr_db_user_run";
	private static final String SQL_SRV_INSTANCE = "sqlsvr_instance";
	private static final String SQL_SRV_DETAILS = "sqlsvr_details";
	private static final String DATA_DIR = "data_dir";
	private static final String OTHER = "other";
	private static final String KNOWN_TOMEE = "known_external_tomee";
	private static final String KNOWN_TOMEE_PORT = "known_external_port";
	private static final String ORACLE_TNSNAMES_DIR = "oracle_tnsnames";


	@Override
	public Double priority() {
		return 4.0;
	}


	@Override
	protected Result runUI(final IDiagnosisParameterUserIntentions params) {

		String value;

		// conf_file_root stays null when /test_conf/DiagnosisServiceParameters.xml is missing or
		// fails to parse, so nothing can be looked up.
		if (conf_file_root == null) {
			output.println("The configuration file is not found. No test performed");
			return new Result(Result.WARN);
		}
		
		final HashMap<String, ConfigurationFileElement> parameters = new HashMap<>();
		final ArrayList<ConfigurationFileElement> others = new ArrayList<>();
		
		// Parameters list from service configuration file
		//
		for (IXMLElement service : conf_file_root.getChildren("i" + serviceId.getServiceName())) {
			for (IXMLElement param : service.getChildren("param")) {
				// readFromNode may give null, and nameless entries are dropped because they could
				// not be looked up by name.
				final ConfigurationFileElement e = ConfigurationFileElement.readFromNode(param);
				if (e != null && e.name != null) {
					// A later entry with the same name replaces an earlier one, so each name keeps
					// only its last value.
					parameters.put(e.name, e);  // all parameters in the configuration file
				}
				// Several entries may share the name other, and the map keeps only one of them, so
				// they are also kept in file order in this list.
				if (e != null && e.name != null && e.value != null && e.name.equalsIgnoreCase(OTHER)) {
					others.add(e);
				}
			}
		}

		// Common
		//
		// Getting Installation Path
		output.println("\n This is " + serviceId.getServiceName() + " Service, and Following are the Service Information:-");
		output.println("\n Installation Path :-" + params.getValue(targetpath));
		
		// Server JRE
		//
		boolean embedded_jre_used = false;
		ConfigurationFileElement element = parameters.get(HAS_JRE);
		// The has_ flags are compared as literal strings from the configuration file, not used as
		// intentions keys.
		if ((element != null) && (element.value.equalsIgnoreCase("true"))) {
			value = params.getValue(serverjre); // installEmbeddedServerJRE --> Use embedded env. JRE
			if (value != null && value.equalsIgnoreCase("true")) {
				embedded_jre_used = true;
				if(GlobalOs.isOs(GlobalOs.Windows, GlobalOs.actualOs)) {
					// Every forward slash becomes a backslash, so a target path of C:/App gives
					// C:\App\win_b64\code\serverjre\jre.
					value = params.getValue(targetpath).concat("\\win_b64\\code\\serverjre\\jre").replaceAll("/", "\\\\");
				} else {
					// Backslashes become forward slashes, so /opt/app gives
					// /opt/app/linux_a64/code/serverjre/jre.
					value = params.getValue(targetpath).concat("/linux_a64/code/serverjre/jre").replaceAll("\\\\", "/");
				}
				output.println("\n This Service has used the Embedded JRE,\n Location of the JRE used is :-" + value); 
			} else { // server JRE is an external one
				embedded_jre_used = false;
				if(GlobalOs.isOs(GlobalOs.Windows)) {
					value = params.getValue(externaljre).concat("\\jre").replaceAll("/", "\\\\");
				} else {
					value = params.getValue(externaljre).concat("/jre").replaceAll("\\\\", "/");
				}
				output.println("\n The Service doesn't use the Embedded JRE, the location of exernal JRE is :-" + value); 
			}
		}

		// Certificates Repository 
		//
		element = parameters.get(HAS_CERTIFICATES);
		if ((element != null) && (element.value.equalsIgnoreCase("true"))) {
			value = params.getValue(repository);
			if (value != null) {
				output.println("\n The Certificates Repository path :-" + value);
			}
		}

		// Embedded tomee
		//
		element = parameters.get(HAS_TOMEE);
		if ((element != null) && (element.value.equalsIgnoreCase("true"))) {
			value = params.getValue(EMBEDDED_TOMEE);  // Check if Embedded Tomee is used 
			// The external branch runs only when the JRE is not embedded and
			// install_Embedded_TomEE is not "true". An embedded JRE therefore always leads to the
			// embedded TomEE location being printed.
			if (embedded_jre_used == false && (value == null || !value.equalsIgnoreCase("true"))) {
				// external tomee(s)
				// where is the tomee?
				element = parameters.get(KNOWN_TOMEE);
				// Two lookups are chained: the tomee_path entry's value is the intentions key that
				// holds the actual path. The port block is nested here, so it prints only when the
				// known_external_tomee flag is also true.
				if ((element != null) && (element.value.equalsIgnoreCase("true"))) {
					element = parameters.get(TOMEE_PATH);
					if (element != null && element.value != null) {
						output.println("\n The tomee+ Path details :-" + params.getValue(element.value)); 
					}
					// what is the tomee port?
					element = parameters.get(KNOWN_TOMEE_PORT);
					if ((element != null) && (element.value.equalsIgnoreCase("true"))) {
						element = parameters.get(TOMEE_PORT);
						if (element != null && element.value != null) {
							output.println("\n The tomee+ Port details :-" + params.getValue(element.value)); //  Tomee port from the given parameter
						}
					}
				}
			} else {
				// Embedded tomee 
				if(GlobalOs.isOs(GlobalOs.Windows, GlobalOs.actualOs)) {
					value = params.getValue(targetpath).concat("\\win_b64\\code\\tomee").replaceAll("/", "\\\\");
				} else {
					value = params.getValue(targetpath).concat("/linux_a64/code/tomee").replaceAll("\\\\", "/");
				}
				output.println("\n This Service has used the Embedded Tomee+,\n Location of the Tomee+ used is :-" + value); 
			}
		}

		// DB Details
		//
		element = parameters.get(NB_DB);
		if ((element != null) && (element.value != null)) {
			// Integer.decode accepts decimal, 0x hex and leading-zero octal, so "3" gives 3
			// schemas and "010" gives 8.
			Integer nb_db = Integer.decode(element.value);
			if (nb_db != null && nb_db.intValue() > 0) {
				output.println("\n Number of schemas = " + nb_db.toString());

				// database type
				boolean dbchoice_oracle = true;
				// dbchoice_oracle starts true, so without a db_choice entry the Oracle per-schema
				// keys are used.
				element = parameters.get(DB_TYPE);
				if ((element != null) && (element.value != null)) {
					value = params.getitemValue(element.value);
					output.println("\n Database type = " + value);
					// Any other type, including a null one, selects the SQL Server keys, and the
					// comparison ignores case.
					dbchoice_oracle = (value != null && value.equalsIgnoreCase("oracle"));
					element = parameters.get(ORACLE_TNSNAMES_DIR);
					// A null or empty directory value is shown as [empty] rather than left blank.
					if (element != null && element.value != null) {
						output.println("\n TNSNAMES Dir " + (element.display != null?element.display:"") + ":-" + 
								((params.getValue(element.value) != null && !params.getValue(element.value).isEmpty())?params.getValue(element.value):"[empty]")
								); 						
					}
				}

				// sql server is in use --> display details for all apps
				//
				if (dbchoice_oracle == false) {
					// These SQL Server details apply to the whole server, so they print once
					// before the per-schema loop.
					element = parameters.get(SQL_SRV_DETAILS);
					if ((element != null) && (element.value != null)) {
						output.println("\n Database server details " + (element.display != null?element.display:"")  + ":-" + params.getValue(element.value)); 
					}
					element = parameters.get(SQL_SRV_ADMIN_USER);
					if ((element != null) && (element.value != null)) {
						output.println("\n Database admin User details " + (element.display != null?element.display:"") + " :-" + params.getValue(element.value)); 
					}
					element = parameters.get(SQL_SRV_USER);
					if ((element != null) && (element.value != null)) {
						output.println("\n Database User details " + (element.display != null?element.display:"") + " :-" + params.getValue(element.value)); 
					}
				}

				// schemas details: oracle mode InstanceName + User. sql server: InstanceName
				for (int i = 0; i < nb_db.intValue(); i++) {

					if (dbchoice_oracle == true) {
						// User of DB used to establish the connection from the client machine to the RDBMS server
						element = parameters.get(ORACLE_DB_USER + (i > 0?Integer.valueOf(i+1):""));  
						if ((element != null) && (element.value != null)) {
							output.println("\n Database connection User details " + (element.display != null?element.display:"") + " :-" + params.getValue(element.value)); 
						}
						// InstanceName of DB
						element = parameters.get(ORACLE_DB_INSTANCE + (i > 0?Integer.valueOf(i+1):"")); 
						if ((element != null) && (element.value != null)) {
							output.println("\n Database Instance details " + (element.display != null?element.display:"") + " :-" + params.getValue(element.value)); 
						}
					} else {
						// InstanceName of DB
						element = parameters.get(SQL_SRV_INSTANCE + (i > 0?Integer.valueOf(i+1):"")); 
						if ((element != null) && (element.value != null)) {
							output.println("\n Database Instance details " + (element.display != null?element.display:"") + " :-" + params.getValue(element.value)); 
						}
					}

				}
			}
		}

		// Data Directory
		//
		element = parameters.get(DATA_DIR);
		if ((element != null) && (element.value != null)) {
			value = params.getValue(element.value);
			// The line prints only when the named intentions key resolves to a non-null value.
			if (value != null) {
				output.println("\n Data/Shared Directory Path :-" + params.getValue(element.value)); 
			}
		}

		// Other
		//
		for(final ConfigurationFileElement el : others) {
			// Each other entry prints with its display label as written, followed by the
			// intentions value its value names.
			output.println("\n " + el.display + " :-" + params.getValue(el.value)); 
		}

		output.println("\n\n"); 
		return new Result(Result.OK);
	}

	@Override
	public String getName() {
		return DiagnosisServiceParameters.class.getSimpleName();
	}

	
	@Override
	public String getDebugHint() {
		return hint;
	}

	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams() {
		return null;
	}

	@Override
	public Boolean IsValidTest() {
		return true;
	}


	@Override
	protected String getDisplayName() {
		return "Service Parameters";
	}
	
	@Override
	protected String getValueDisplayText() {
		return "Click here to see Service Parameters";
	}

	@Override
	protected String getTestIcon() {
		return "fonticon-list-ok";
	}


	@Override
	public TestInfo getInfos() {
		// getLog is read at call time, so the log holds runUI's output only if this is called
		// after run.
		return new TestInfo(getDisplayName(), 
				getTestIcon(), 
				"Summary of main service parameters", 
				getValueDisplayText(), 
				null, 
				getLog());
	}
}
