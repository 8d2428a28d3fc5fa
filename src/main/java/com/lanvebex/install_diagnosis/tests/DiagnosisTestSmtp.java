/*
 * Checks that the SMTP host given by the X3DCSMA_SMTP_HOST user intention accepts a connection,
 * using the Apache Commons Net SMTPClient. runUI connects, records the server's greeting in hint
 * and disconnects, then stores the outcome in the inherited result field after calling update. An
 * I/O failure gives KO, and a missing host gives OK with an explanatory hint.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.smtp.SMTPClient;

public class DiagnosisTestSmtp extends DiagnosisTestImpl implements IDiagnosisTest{

    final static protected String SMTP_UI_TAG="X3DCSMA_SMTP_HOST";
    
    public Double priority() { 
		return 200.0; 
		}

    @Override
    protected Result runUI(IDiagnosisParameterUserIntentions userIntentions) {
    	//get smtp server from UI
    	String smtpServer = userIntentions.getValue(SMTP_UI_TAG);

        // A missing host is reported in the hint but counts as a pass with OK.
        if (smtpServer == null)
        {
        	output.println("No smtp server found in UserIntentions file (" + SMTP_UI_TAG + ")");
        	hint="No smtp server found in UserIntentions file :-'"+ SMTP_UI_TAG +"'";
        	result = new Result(Result.OK);        	
        	update();
        	return result;
        }
        
        output.println("SMTP server configured is " + smtpServer);
        
    	 //get a connection
        SMTPClient smtpClient= new SMTPClient();
        try {
        	output.println("Trying to connect...");

			// connect(host) uses the default SMTP port 25 and reads the server greeting. The reply
			// code is not examined, so any greeting that arrives, even a refusal, leads to OK.
			smtpClient.connect(smtpServer);
			output.println("The response is :" + smtpClient.getReplyString());
			hint="The response is :-'"+smtpClient.getReplyString()+"'";
			// An IOException raised by disconnect also lands in the catch and replaces the
			// greeting hint with the connection-problem hint.
			smtpClient.disconnect();
		} catch (IOException e) {
			output.println("Connection error : "+ e.getMessage());
			// Any I/O failure while connecting, including an unknown host, fails the test with
			// KO.
			hint="Problem with connecting to SMTP server. Please check server name, and that an SMTP server is replying on anonymous connection on port 25";
			
			update();
			result = new Result(Result.KO);
			return result;
		}        
    	
		update();
        this.result =new Result(Result.OK);
        return this.result;

    }
    
    public String getName() { 
		return "Mail sending"; 
		}
    @Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams(){
		// Returns null, where the other tests return a list.
		return null;
	}
    @Override
    public Boolean IsValidTest() {
    	
    	return true;
    }
    
    protected String getDisplayName() { return "Mail sending"; }
	protected String getValueDisplayText() { return "Email Notifications"; }
	protected String getTestIcon() { return "fonticon-mail"; }

	@Override
	public TestInfo getInfos() {
		return new TestInfo(getDisplayName(),
				getTestIcon(),
				"SMTP server should be accessible",
				getValueDisplayText(),
				null,
				getLog()
				);
	}
}
