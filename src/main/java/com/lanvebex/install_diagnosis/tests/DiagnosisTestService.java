/*
 * Checks on Windows that the operating-system service for this installation is running, by running
 * sc.exe query and scanning its text output. runUI builds one service name, and for one service
 * also a second, from the inherited serviceId and level (or the media name), then queries each
 * name in turn. It stops with KO at the first name that is unknown or not running, and returns OK
 * only when every queried service is running. The inherited hint field carries the latest message,
 * which getDebugHint returns, and IsValidTest limits the test to Windows.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DiagnosisTestService extends DiagnosisTestImpl implements IDiagnosisTest {

	public DiagnosisTestService() throws FileNotFoundException {

	}
	
	public Double priority() { 
		return 6.0; 
		}

	@Override
	protected Result runUI(IDiagnosisParameterUserIntentions userIntentions) {
		// Check if we know the media name
		if (userIntentions.getMediaName() == null) {
			// A null media name ends the test with WARN before any service is queried, including
			// for the three services whose names don't use the media name.
			globalPrinter.println("No Media Name and level found in UserIntentions file");
			return new Result(Result.WARN);
		}
		String serviceName = serviceId.getServiceName()+"_"+level;
		String noCasServiceName =null;
		String serverPath=null;
		// Maps the service to the Windows service name to query. For example, with level "R1" the
		// first case queries "3DSpaceTomEE_R1" and then "3DSpaceTomEENoCAS_R1", and the default
		// case queries the media name followed by "_R1".
		switch (serviceId.getServiceName()) {
		case "3DSpace":
			serviceName="3DSpaceTomEE_"+level;
			noCasServiceName="3DSpaceTomEENoCAS_"+level;
			break;

		case "3DSearch":
			serviceName="federated_"+level;
			
			break;
		case "3DNotification":
			serviceName="3DEXPERIENCE "+level+" 3DNotification Node";
			
			break;
		default:
			serviceName=userIntentions.getMediaName()+"_"+level;
			
			break;
		}
		
		// check the service
		if(serviceName!=null) {
		try {// getting path to Windows folder
		      // SystemRoot is the Windows directory, so sc.exe is started by its full path rather
		      // than found through PATH.
		      String sysPath=System.getenv("SystemRoot")+"\\system32";
		    // executing the command "sc query ServiceName" using the full path
		      Process p=new ProcessBuilder(sysPath+"\\sc.exe", "query", serviceName).start();      
		      
		      InputStream is = p.getInputStream();
		        InputStreamReader streamReader = new InputStreamReader(is);
		        BufferedReader bufferedReader = new BufferedReader(streamReader);
		        String line, scOutput = "";
		      
		        // Reads until sc.exe closes its output, joining the lines with "\n" so the whole
		        // report can be searched as one string.
		        while ((line = bufferedReader.readLine()) != null) {
		          scOutput = scOutput+line+ "\n" ;
		        }
		        // sc query prints a STATE line only for a service it knows, so an output without
		        // it means the name is not installed and the test fails.
		        if(!scOutput.contains("STATE")) {
		        	output.println("\n this is Unknown service");
		        	hint="\n this is Unknown service";
		        	 return new Result(Result.KO);
		        } 
		        else if (!scOutput.contains("RUNNING")) {
		        	// The service exists but its state is not RUNNING (for example STOPPED or a
		        	// pending state), so the test fails with a hint to start it.
		        	output.println("\n The given Service is stopped: -"+serviceName+", Kindly start the service by running startup.bat file");
		        	hint = "\n The given Service is stopped: '"+serviceName+"' Kindly start the service by running startup.bat file available'";
		        	return new Result(Result.KO);
		        }
		        else {
		        	// A running service does not end the method, so the second name is still
		        	// checked when it is set.
		        	output.println("\n The following Service is  running :"+serviceName);
		        	hint = "The '" + serviceName + "'is Running";		        
		    }		        
		      }
		 catch (IOException e)
		      {
		         
		         // An IOException from starting sc.exe or reading its output fails the test with
		         // KO, with the stack trace written to standard error.
		         e.printStackTrace();
		         return new Result(Result.KO);
		      }
	}
		// Only the first switch case sets this name, and this check is reached only after the
		// first service was found running.
		if(noCasServiceName!=null) {
			try {
				// getting path to Windows folder
				String sysPath = System.getenv("SystemRoot") + "\\system32";
				// executing the command "sc query ServiceName" using the full path
				Process p1 = new ProcessBuilder(sysPath + "\\sc.exe", "query", noCasServiceName).start();

				InputStream is = p1.getInputStream();
				InputStreamReader streamReader = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(streamReader);
				String line, scOutput = "";

				while ((line = bufferedReader.readLine()) != null) {
					scOutput = scOutput + line + "\n";
				}
		        if(!scOutput.contains("STATE")) {
		        	output.println("\n this is Unknown service");
		        	hint="\n this is Unknown service";
		        	 return new Result(Result.KO);
		        } 
		        else if (!scOutput.contains("RUNNING")) {
		        	output.println("\n The given Service is stopped:" + noCasServiceName+ "Kindly start the service by running start.up.bat file available at" +serverPath);
		        	hint="\n The given Service is stopped: '"+noCasServiceName+"' Kindly start the service by running startup.bat file available at - '" +serverPath+ "'";
		        	 return new Result(Result.KO);
		        }
		        else {
		        	output.println("\n The following Service is  running  :"+noCasServiceName);
		        	// On success this hint names both services and replaces the single-service
		        	// hint set above.
		        	hint = "The '" + serviceName + "' And '" + noCasServiceName + "'is Running";
		        }
		      }
		 catch (IOException e)
		      {
		         globalPrinter.printStackTrace(e);
		         return new Result(Result.KO);
		      }

		}
		// Reached only when each queried service reported RUNNING.
		return new Result(Result.OK);	
	}
	public String getName() { 
		return "DiagnosisTestService"; 
		}
	@Override
	public String getDebugHint() {
		return hint;
	}
	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams(){
		return new ArrayList<IArgsReaderParameter>();
	}
	
	public Boolean IsValidTest() {
		// sc.exe is only present on Windows, so the test reports itself valid there only.
		return GlobalOs.isOs(GlobalOs.Windows, GlobalOs.actualOs);
		
	}
	
	protected String getDisplayName() { return "TestService"; }
	protected String getValueDisplayText() { return "click here to see the details"; }
	protected String getTestIcon() { return "fonticon-internet"; }

	@Override
	public TestInfo getInfos() {
		return new TestInfo(getDisplayName(),
				getTestIcon(),
				"Please ensure  "+serviceId.getServiceName()+" is running",
				getValueDisplayText(),
				null,
				getLog()
				);
	}
}
