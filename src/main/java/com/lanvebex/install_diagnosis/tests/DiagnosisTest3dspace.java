package com.lanvebex.install_diagnosis.tests;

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
import java.util.concurrent.TimeUnit;

public class DiagnosisTest3dspace extends DiagnosisTestImpl implements IDiagnosisTest {
	
	/**
	 * Set only when one of the two verdict lines is read; otherwise it keeps its previous value.
	 */
	boolean spaceresult;
	/**
	 * Used with TimeUnit.SECONDS, so the wait is 5000 seconds, about 83 minutes.
	 */
	private static final int PROCESS_TIMEOUT = 5000;
	/**
	 * Stays "" on an OS that is neither Windows nor Linux, which leads to the "Invalid Path"
	 * message.
	 */
	public String path = "";

	@Override
	public Double priority() {
		return 5.0;
	}

	@Override
	protected Result runUI(final IDiagnosisParameterUserIntentions params) {
		// For any other service, nothing runs and the result is still 0.
		if (serviceId.is("3DSpace")) {
			output.println("\n This is 3DSpace Service, and Following are the Service Parameters:-");
			output.println("\n 3DSpace Service Installation Path :-" + params.getValue(DiagnosisServiceParameters.targetpath));
			output.println("\n **********************************************************************************************");
			output.println("\n *********Executing the DSYServerSoftwareMgt.bat File ***************************************");
			if(GlobalOs.isOs(GlobalOs.Windows, GlobalOs.actualOs)) {
				path = params.getValue(DiagnosisServiceParameters.targetpath).concat("\\win_b64\\code\\command\\DSYServerSoftwareMgt.bat");
			} else if(GlobalOs.isOs(GlobalOs.Linux, GlobalOs.actualOs)) {
				path = params.getValue(DiagnosisServiceParameters.targetpath).concat("/linux_a64/scripts/DSYServerSoftwareMgt.sh");
			}
			if((path != null) && (!path.isEmpty())) {
				try {
					// The path is passed as one argument, so a target path containing spaces stays
					// whole. The error stream is discarded, as it was never read, so a full error
					// pipe can't block the script.
					Process process = new ProcessBuilder(path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
					BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
					// Only standard output is read. Each line is echoed until one of the two exact
					// verdict lines appears.
					while ((line = br.readLine()) != null) {
						if(line.equals("Check failed, there are integrity errors.")) {
							spaceresult=false;
							output.println(line);
							out.write("\n\r");
							// Closing stdin gives end-of-stream to a script still reading input
							// after its verdict.
							process.getOutputStream().close();
							break;
						} else if(line.equals("Check successful (no error)")){
							spaceresult=true;
							output.println(line);
							out.write("\n\r");
							process.getOutputStream().close();
							break;
						} else {
							output.println(line);
							continue;
						}
					}
					// The output is closed once read, so a script that writes on after its verdict
					// can't block on a full pipe.
					br.close();
					// waitFor returns false on timeout; the process is then killed and waited for,
					// so its exit value can be read.
					if (!process.waitFor(PROCESS_TIMEOUT, TimeUnit.SECONDS)) {
						output.println("Process still hangs after " + PROCESS_TIMEOUT + " seconds. Killing it");
						process.destroyForcibly().waitFor();
					}
					output.println("Exited with error code " + process.exitValue());

				} catch (IOException e) {
					e.printStackTrace();
					output.println(e.toString());
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The hint feeds getValueDisplay, even though getDebugHint here returns null.
					hint = "The Process got interrupted";
					output.println(e.toString());
				}

			} else {
				output.println("Invalid Path to run the batch file");
			}
			// Without a success verdict, from a failed check or a script that can't run, the
			// result is KO.
			if (!spaceresult) {
				return new Result(Result.KO);
			}
		}
		return new Result(Result.OK);
	}

	

	@Override
	public String getName() {
		return "DiagnosisTest3DSpaceServer";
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
	public Boolean IsValidTest() {
		return serviceId.is("3DSpace");
	}

	@Override
	protected String getDisplayName() {
		return "Test3DSpaceServer";
	}
	
	@Override
	protected String getValueDisplayText() {
		return "Output of DSYServerSoftwareMgt.bat file";
	}

	@Override
	protected String getTestIcon() {
		return "fonticon-computer-connected";
	}


	@Override
	public TestInfo getInfos() {
		return new TestInfo(getDisplayName(), 
				getTestIcon(), 
				"Ensure 3DSpace Health by Executing the DSYServerSoftwareMgt.bat", 
				getValueDisplayText(), 
				null, 
				getLog());
	}
}
