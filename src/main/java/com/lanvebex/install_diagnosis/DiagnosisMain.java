package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.args_reader.ArgsReader;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter0;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter1;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ServiceLoader;
import java.util.TreeMap;

/**
 * Command-line entry point. It finds IDiagnosisTest implementations with ServiceLoader and runs
 * them by priority. Results go to the console, a run log file, one text file per test, an HTML
 * report and a zip archive.
 */
public class DiagnosisMain {

    public static final String		INSTALL_PATH_ID				= "install_path";
    public static final String		USER_INTENTION_PATH_ID		= "user_intentions_path";
    public static final String		USER_INTENTION_PATH_ID_SHORT= "ui";
    private static final String		NO_STOP_ID					= "no_stop";
    private static final String		DISABLE_TEST_ID				= "disable_test";
    private static final String WEB_APP_PATH_ID="webapp_path";
    
    
    private static boolean			continueOnFailure			= false;
    //redirection des sorties sur plusieurs fichier 
    public static PrintStream testOutput= null  ;
    public static File testOutputFile ; 
	public static String ZipFileName=null ;
	public static final String BASE_CONF_FILE_FOLDER="/test_conf/";
	public static final String ZIP_SUBDIR="zipfile"; 
	public static final String DIAG_DIR="3DExperience_Diagnosis" ; 


    public static void main(String[] args) {
        // init command line parsing

    	ArgsReaderParameter1 argsParamInstallPath = new ArgsReaderParameter1("p", INSTALL_PATH_ID, "The installation path of the product. Can be absolute or relative to DiagnosisMain jar path", true, "installation path");
        ArgsReaderParameter0 argNoStop = new ArgsReaderParameter0("n", NO_STOP_ID, "Don't stop on error. Keep on checking the remaining tests. Default is off", true);
        ArgsReaderParameter0 argsVerbose = new ArgsReaderParameter0("v", "verbose", "Verbose mode. Default is off", true);
        ArgsReaderParameter1 argDisableTest = new ArgsReaderParameter1("x", DISABLE_TEST_ID, "Disable the test identified by the class", true, "{com.dassault_system.myclass_to_disable}");

        ArgsReaderParameter1 paramUserIntentions = new ArgsReaderParameter1("ui", USER_INTENTION_PATH_ID, "Path to the userIntentions file", true, "{path_to_the_user_intention_file}");
        ArgsReaderParameter1 paramWebApp = new ArgsReaderParameter1("wa", WEB_APP_PATH_ID, "Path to the webapp", true, "/path/to/the/webapp");


        ArgsReader reader = new ArgsReader(new IArgsReaderParameter[]{argsParamInstallPath, argNoStop, argDisableTest, paramUserIntentions, paramWebApp,argsVerbose});
  
        // reading classpath for diag tests and adding them in the command line parameters
        ServiceLoader<IDiagnosisTest> loader = ServiceLoader.load(IDiagnosisTest.class);
        // The TreeMap keeps priorities in ascending order. Tests that share a priority keep the
        // order in which ServiceLoader returned them.
        TreeMap<Double, ArrayList<IDiagnosisTest>> tests = new TreeMap<Double, ArrayList<IDiagnosisTest>>();
        for (IDiagnosisTest test : loader) {
            ArrayList<IDiagnosisTest> samePrioTest = tests.get(test.priority());
            if (samePrioTest == null) {
                samePrioTest = new ArrayList<IDiagnosisTest>();
                tests.put(test.priority(), samePrioTest);
            }
            samePrioTest.add(test);
            // Each test's options are registered before read() runs, so they are accepted on the
            // command line and listed in help.
            reader.addAllParams(test.getCommandLineParams());
        }

        // parsing commandline and handling utility parameters
        String cmdName = "java -cp '{classpath}' com.lanvebex.install_diagnosis.DiagnosisMain";
        String argsMeaning = "";
        ArgsReader.ArgsResult usedArguments = reader.read(args);
        if ( usedArguments.isHelp()) {
            reader.printHelp(cmdName, argsMeaning, System.out);
            // Help exits with status 0 before any directory or file is created.
            System.exit(0);
        }
        if ( !usedArguments.isComplete()) {
            System.err.println("not enough arguments. Please check help:");
            reader.printHelp(cmdName, argsMeaning, System.out);
            System.exit(1);
        }

        // This default install path is used only when -p is not given.
        String mediaPath = "../..";

        // global params init and register in global params
        ArrayList<String> manualEntryParams = usedArguments.parameterValues.getFirstValue("p");
        
        if (manualEntryParams != null) {
            mediaPath = manualEntryParams.get(0);

        }

       continueOnFailure = usedArguments.isParameterPresent(NO_STOP_ID);

        IParameterSourceManager pSourceManager = 
               new ParameterSourceManagerImpl();
       
        pSourceManager.addGlobalConf(INSTALL_PATH_ID, mediaPath);

        pSourceManager.setParams(usedArguments);
        // -x may be given several times. Only the first value of each occurrence is kept, and it
        // is compared with the fully qualified test class name.
        List<ArrayList<String>> disableParams = usedArguments.parameterValues.get("x");

        ArrayList<String> disableTests = new ArrayList<String>();
        if (disableParams != null) {
        	
            for (ArrayList<String> disableParamsVals : disableParams) {
                if ((disableParamsVals != null) &&  (!disableParamsVals.isEmpty()))  {
                	
                    disableTests.add(disableParamsVals.get(0));
                }
            }
        }
        
         ViewBuilderMulti viewBuilder=new ViewBuilderMulti();
          viewBuilder.addViewBuilder(new ViewBuilderConsole()); //adding  the first builder to do :display data in the console 
        
        
        
        // The timestamp has one-second resolution, so two runs within the same second write to the
        // same log file name.
        String datetime="yyyyMMdd_HHmmss";
        SimpleDateFormat dateformat=new SimpleDateFormat(datetime);
        Date date=new Date();
        datetime=dateformat.format(date);
        String tmpDir= System.getProperty("java.io.tmpdir");
        
        System.out.println("the tmpdir on system is:-"+tmpDir);
        
        File diagDir=new File(tmpDir,DIAG_DIR); // the main dir where all the files results creat by the diag are stored
		if (!diagDir.exists()) // if the dir doesn't exist in the tmpdir, try to create it
		{
			diagDir.mkdir();
			
		}
		
 
        System.out.println("trying to create :-"+tmpDir+File.separator+DIAG_DIR+File.separator+ZIP_SUBDIR);
    
       
        
        File zipDir=new File(diagDir,ZIP_SUBDIR); //Folder that stores zip and html report
  	     
    	 
        if (!zipDir.exists())// if the dir doesn't exist in the tmpdir, try to create it
		{
        	if (zipDir.mkdir())
            {
                System.out.println("Directory "+zipDir.getAbsolutePath()+" is created!");
            }
            else
            {
                System.err.println("Failed to create directory "+zipDir.getAbsolutePath()+"; using "+tmpDir);
                // Fallback: the zip and the per-test files go directly into the diagnosis folder.
                zipDir=diagDir ;
            }
       	     
       }
        
        
        File printFile=new File(zipDir,"diagnosis_test_output_"+datetime+".txt");    
      	DiagnosisPrinterMulti printer = new DiagnosisPrinterMulti (new DiagnosisPrinterImpl(System.out)); 
      	   PrintStream tempPrintStream=null;
                try {
                    // If the log file cannot be opened, the run goes on with console output only
                    // and tempPrintStream stays null.
                    printer.add(new DiagnosisPrinterImpl(tempPrintStream =new PrintStream(printFile)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                
        pSourceManager.setPrinter(printer);
        // This second format is used in the zip name and as TEMPLATE_TIMESTAMP. It is taken after
        // the first one, so the two can differ by a second.
        datetime="yyyy.MM.dd.HH.mm.ss";
        dateformat=new SimpleDateFormat(datetime);
        date=new Date();
        datetime=dateformat.format(date);
         
        DiagnosisServiceID sid=new DiagnosisServiceID(pSourceManager.getUserIntentions());
        // A null service name appears as the text "null" in the file name. An unresolved host
        // appears as "error".
        ZipFileName= "DiagnosisReport_"+getComputerName()+"_"+sid.getServiceName()+"_"+datetime+".zip";
        DiagnosisZipImpl ziprep= new  DiagnosisZipImpl(new File(zipDir,ZipFileName));
             
   
      //setting the html report dir and file names here to use it in file generation and result display
        String HtmlFileName="DiagnosisReport_"+getComputerName()+"_"+sid.getServiceName()+".html"; //File name
        // The HTML report goes into the diagnosis folder itself, not into zipDir.
        String HtmlFolder= tmpDir+File.separator+DIAG_DIR ; //Html file folder
        String FullPathToHTML= HtmlFolder+File.separator+HtmlFileName; // full path to the html dir
        File HTMLFile= new File (FullPathToHTML); 
        viewBuilder.addViewBuilder(new ViewBuilderHtml(HTMLFile)); // add the html Builder  and build the html file 

        
        
        
        initViewBuilder(viewBuilder,sid,datetime); //initializing the view with global paramaters 
        
        
        // for each test for the service, apply the test and adapt to the view
        allTests:
        for (double prio : tests.keySet()) {
            for (IDiagnosisTest test : tests.get(prio)) {
            	 test.setServiceID(sid);
            	 // Invalid tests are skipped before their output file is opened. A message is
            	 // printed only when the test name is not empty.
            	 if (! test.IsValidTest())
                { if(!test.getName().isEmpty()) //the test context id defined i.e test name is not empty and test doesn't apply to the version is Invalid thus not executed
                	{
				     printer.println("This test does not apply here :"+ test.getName()); // we just print a message on console that the test will not be executed. 
				     }
                	 //in the case in which test name is empty, no message is displayed on screen, and  test is not executed.
                	 continue; //we will move on to next iteration :)
                	 
                }
            	 
              		
            		 
            	 //init of output file stream
           		 testOutputFile=new File(zipDir,test.getName()+".txt");
           		 
           		  try{
           			
           			testOutput=new PrintStream(testOutputFile);
           		    
           		}catch(java.io.FileNotFoundException e){
           			printer.printStackTrace(e);
           		}
           		    
                 
                DiagnosisPrinterMulti pm=null;
                // we check if the test is in the disabled list and if true, we print a small message
                if (disableTests.contains(test.getClass().getName())) {
                    printer.println("Skipped : " + test.getName());
                    if(testOutput!=null)
                    {testOutput.close();
                    }
                    continue;
                }
                else
                {
                	//if the test is not disabled we will create a multiprinter with testOutput and printer(which contains ref to ou file stream) as a reference)
                	   pm= new DiagnosisPrinterMulti  (new DiagnosisPrinterImpl(testOutput));
                	   pm.add(printer);
                	   // The test's output goes to its own file and also to the run-wide printer,
                	   // which is the console plus the log file.
                	   test.setOutputStream(pm); //redirect the tests outputs to an individual output stream
                	   test.setPrinter(pm);
                	   printer.println ("-------------------------- BEGINNING TEST " + test.getName()+" ---------------------------------------------------\n"
                			   );
              
                	   
                }
                
                
		// applying the test ...
                IDiagnosisTest.Result testResult = test.run(pSourceManager);
               
                //test result display
                if (test.hasView())
                {
                	// The result and file name are stored in the test's info before it is handed
                	// to the view, so the report can refer to the per-test file.
                	TestInfo txi= test.getInfos();
                	txi.testOK = testResult; 
                	txi.testFile=testOutputFile.getName(); // that is the name of our file that contains all the textual reports created by the test
                	//creating and filling the textual indiv files 
                    viewBuilder.setTestInfo(test.getClass().getCanonicalName(), txi);
                	viewBuilder.addTestToZip(ziprep,testOutputFile); //  we have given the name of the class a key and the view builder as argument to the method.
                	
                	
                }
				if (testResult.isKO()) {
                    if (test.getDebugHint() != null && !test.getDebugHint().isEmpty()) {
                        
                        printer.println(test.getDebugHint());
                    }

                    // Without -n, the remaining tests of every priority are skipped.
                    if (!continueOnFailure(pSourceManager)) {
                        if(testOutput!=null)
                        {testOutput.close();
                        }
                        break allTests;
                    } else {
                        printer.println("A test result is KO. Continuing anyway");
                    }
                }
                	   // A KO result reaches this line only when -n is set. pm is never null here,
                	   // because disabled tests continue earlier.
                	   pm.println ("--------------------------    ENDING TEST " + test.getName()+" ---------------------------------------------------\n\n\n");
                // The stream is closed after each test, after its ending line, so the next test
                // gets its own stream.
                if(testOutput!=null)
                {testOutput.close(); //we close the stream to canalize the prints on the object to the next obj test
                	
                }

               
            } //  fi of for loop for tests 
        } 
        
     // after   the application of all the diag test, we finalize the view building and add the diag test logs files to the zip
            viewBuilder.finalizeAndDisplayView();
            
           // The final zip section is written after the view is finalized, and the zip is closed
           // last.
           viewBuilder.addToZipFinale(ziprep);  // for building the final section of the html report file which contains section for important files to add to the zip
                                               // and to send the main html report file after the check of all the tests 
        if (tempPrintStream!=null)        
            	tempPrintStream.close();    
        
        
       	try {
			// This must come last: it finishes the archive, and nothing can be added after it.
			ziprep.closezipfile();

		} catch (IOException e) {
			e.printStackTrace();
		}

 
    }	
         
            
  
    /**
     * Returns the literal "error" when the local host name cannot be resolved. That text then
     * appears in report file names.
     */
    private static String getComputerName()
    {
        try {
        return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
        return "error";
    }
    }
    
    /**
     * TEMPLATE_DATE uses the current time in its own format. TEMPLATE_TIMESTAMP is the value
     * passed in.
     */
    private static void initViewBuilder(IViewBuilder view, DiagnosisServiceID sid,String datetime) {
        
                
          view.setGlobalInfo("TEMPLATE_DATE", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
          view.setGlobalInfo("TEMPLATE_MACHINE_NAME",  getComputerName()); 
          view.setGlobalInfo("TEMPLATE_TIMESTAMP",  datetime);
          view.setGlobalInfo("TEMPLATE_SERVICENAME",  sid.getServiceName());
          
	}

	/**
	 * Returns the -n flag set in main. The manager argument is not used.
	 */
	public static boolean continueOnFailure(IParameterSourceManager manager) {
        return continueOnFailure;
    }

}
