package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.DiagnosisServiceID;
import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Runs the DSYCheckAppServerVsDB script for a 3DSpace service and echoes its output. Other
 * services pass with OK and nothing is run.
 */
public class DiagnosisDBCheck extends DiagnosisTestImpl implements IDiagnosisTest {

	boolean db_Certified;
	protected String serviceName = "";
	public  String path="";
	public  String os="";
	public  String cmd[];

	@Override
	public Double priority() {
		return 5.0d;
	}

	@Override
	protected Result runUI(IDiagnosisParameterUserIntentions intentions) {
		if (new DiagnosisServiceID(intentions).is("3DSpace")) {

			output.println("\n This is 3DSpace Service, and Following are the Service Parameters:-");
			output.println("\n 3DSpace Service Installation Path :-" + intentions.getValue("TARGET_PATH"));
			output.println("\n **********************************************************************************************");

			if (GlobalOs.isOs(GlobalOs.Windows,GlobalOs.actualOs)) {
				output.println("\n *********Executing the DSYCheckAppServerVsDB.bat File ***************************************");
				// Both Windows paths put the os field in as a directory segment between
				// TARGET_PATH and "code".
				path=intentions.getValue("TARGET_PATH").concat("\\"+os+"\\code\\command\\DSYCheckAppServerVsDB.bat");
				cmd = new String[] {path,intentions.getValue("TARGET_PATH").concat("\\"+os+"\\code\\tomee\\webapps\\3dspace")};

			} else if (GlobalOs.isOs(GlobalOs.Linux,GlobalOs.actualOs)) {
				output.println("\n *********Executing the DSYCheckAppServerVsDB.sh File ***************************************");
				path=intentions.getValue("TARGET_PATH").concat("/scripts/DSYCheckAppServerVsDB.sh");
				// replaceAll treats "server" as a regex and removes every occurrence, so
				// "/opt/3ds/server/" becomes "/opt/3ds//", giving
				// "/opt/3ds//apache-tomcat/webapps/3DSpace".
				String path_for_tomcat=intentions.getValue("TARGET_PATH").replaceAll("server", "");
				cmd = new String[] {path,path_for_tomcat.concat("apache-tomcat/webapps/3DSpace")};
			} else {
				output.println("invalid OS");
				return new Result(Result.KO);
			}

			try {

				// The array form passes each element as a single argument, so spaces in the paths
				// do not split them. The error stream is discarded, as it was never read, so a full
				// error pipe can't block the script.
				Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

				// Reading stops at the first success or failure line, and output after it is not
				// echoed. db_Certified is left unchanged if neither line appears.
				while ((line = br.readLine()) != null) {
					if (line.equals("Check failed,")){
						db_Certified = false;
						output.println(line);
						bw.write("\n\r");
						// Closing stdin gives a script that reads input an end of input, so it can
						// go on to exit.
						process.getOutputStream().close();
						break;
					} else {
						if (line.equals("Check successful (no error).")) {
							db_Certified = true;
							output.println(line);
							bw.write("\n\r");
							process.getOutputStream().close();
							break;
						} else {
							output.println(line);
						}
					}
				}
				// The rest of the output is read without being echoed, so the script never blocks on
				// a full pipe.
				while (br.readLine() != null) {
				}
				br.close();
				// The exit code alone decides the result: non-zero gives KO even after "Check
				// successful (no error).", and zero gives OK even after "Check failed,".
				int exit = process.waitFor();
				output.println("Exited with error code " + exit);
				if (exit != 0) {
					return new Result(Result.KO);
				}
			} catch (IOException e) {
				globalPrinter.printStackTrace(e);
				return new Result(Result.KO);

			} catch (InterruptedException e) {
				globalPrinter.printStackTrace(e);
				this.hint = "The Process got interrupted";
				return new Result(Result.WARN);
			}
		} else {
			output.println("This is not 3DSpace Service, thus this test is not applicable");
		}
		return new Result(Result.OK);

	}

	@Override
	public String getName() {
		return "DiagnosisTestDataBaseConsistency";
	}

	@Override
	public String getDebugHint() {
		return null;
	}

	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams() {
		return null;
	}


	@Override
	protected String getDisplayName() {
		return "TestDataBaseConsistency";
	}


	@Override
	public Boolean IsValidTest() {
		// This uses serviceId, while runUI builds its own DiagnosisServiceID from the intentions.
		return serviceId.is("3DSpace");
	}


	@Override
	protected String getValueDisplayText() {
		return "DSYCheckAppServerVsDB file output";

	}
	@Override
	protected String getTestIcon() {
		return "fonticon-database";
	}
	@Override
	public TestInfo getInfos() {
		return new TestInfo(this.getDisplayName(), this.getTestIcon()
				,"Ensure DB integrity by executing DSYCheckAppServerVsDB.bat file"
				,this.getValueDisplayText()
				,null
				,this.getLog());
	}
}
