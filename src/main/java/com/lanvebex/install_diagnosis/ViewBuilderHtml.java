/*
 * Writes the results as an HTML report and adds it to the diagnosis zip. Templates load from
 * classpath resources under /html/: buildBody fills the global template with the global infos and
 * an overall status, then inserts one filled test template per test. finalizeAndDisplayView writes
 * that page to the given file and opens it in the browser on Windows, printing its path elsewhere.
 * addTestToZip places test files under zipfile/, where the report's links point, and
 * addToZipFinale adds the page and unpacks assets.zip there.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.GlobalOs;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewBuilderHtml extends ViewBuilderImpl implements IViewBuilder {
    private static final Log logger = LogFactory.getLog(ViewBuilderHtml.class);
    private static final String _htmlDir = "/html/";
    private File htmlFile;
    /**
     * Numbers each rendered test block through TEMPLATE_ID; it is never reset, so a second
     * buildBody on the same builder continues counting.
     */
    private int id = 0;

    /**
     * Reads a resource relative to this class with the platform default charset, joining lines
     * with a newline; any failure, including a missing resource, is logged and yields the empty
     * string.
     */
    private static String loadHTML(final String filename) {
        InputStream resourceAsStream = null;
        BufferedReader r = null;
        String content = "";

        try {
            resourceAsStream = ViewBuilderHtml.class.getResourceAsStream(filename);
            r = new BufferedReader(new InputStreamReader(resourceAsStream));

            content = r.lines().collect(Collectors.joining("\n"));

            resourceAsStream.close();
            r.close();
        } catch (final IOException e) {
            logger.error("IOException", e);
        } catch (final Exception e) {
            logger.error("Exception", e);
        }

        return content;
    }

    public ViewBuilderHtml(File htmlFile) {
        this.htmlFile = htmlFile;
    }


    /**
     * The overall status starts as NONE and takes the worst test result: all OK gives SUCCESS, any
     * KO gives FAIL, and anything else, including no tests at all, gives WARN.
     */
    protected String buildBody() {
        String template = loadHTML(_htmlDir+"template_global.html");
        IDiagnosisTest.Result global_status = new IDiagnosisTest.Result();
        for(TestInfo testInfo : testInfos.values()){
            if(testInfo!=null){
                global_status.add(testInfo.testOK );
            }
        }
        // Stored in globalInfos, so it is substituted like any other global key and stays in the
        // map afterwards.
        globalInfos.put("TEMPLATE_GLOBAL_STATUS", global_status.isOK()?"SUCCESS":global_status.isKO()?"FAIL":"WARN");

        for(String key : globalInfos.keySet()) {
            // replaceAll treats keys as regex patterns and values as replacement strings, so '$'
            // and '\' in them are interpreted. A null value, such as an unknown service name,
            // shows as "null".
            template = template.replaceAll(key,String.valueOf(globalInfos.get(key)));
        }

        // Global keys are substituted before the test blocks are inserted, so placeholder names
        // appearing in test logs are left untouched.
        StringBuilder s = new StringBuilder();
        for (TestInfo testinfo : testInfos.values()) {
            s.append(buildTest(testinfo));
        }
        template = template.replace("TEMPLATE_CHECK_CONFIG", s.toString());
        return template;
    }

    /**
     * testName, testPrereq, testIcon and log must be non-null, since String.replace throws
     * NullPointerException on a null replacement.
     */
    protected String buildTest(TestInfo testInfo) {
        String template = loadHTML(_htmlDir+"template_test.html");
        template = template.replace("TEMPLATE_TEST_NAME", testInfo.testName);
        template = template.replace("TEMPLATE_PREREQUISITE", testInfo.testPrereq);
        template = template.replace("TEMPLATE_HREF_VAL", "zipfile/"+testInfo.testFile);
        template = template.replace("TEMPLATE_HREF_TEXT", "Click to see results");
        String value = "fonticon-warn";
        if (testInfo.testOK.isOK())
            value = "fonticon-check";
        else if (testInfo.testOK.isKO())
            value = "fonticon-wrong";
        template = template.replace("TEMPLATE_SUCCESS_ICON", value);
        template = template.replace("TEMPLATE_SUCCESS_CLASS", testInfo.testOK.isOK()?"ok":testInfo.testOK.isKO()?"ko":"warn");
        template = template.replace("TEMPLATE_SUCCESS_VALUE", testInfo.testOK.isOK()?"OK":testInfo.testOK.isKO()?"KO":"WARN");
        template = template.replace("TEMPLATE_ICON", testInfo.testIcon);
        template = template.replace("TEMPLATE_ID", String.valueOf(id++));
        // Adds a <br/> tag after each newline so log line breaks show in the page.
        String testlog = testInfo.log.replaceAll("\\\n","\n<br/>");

        template = template.replace("TEMPLATE_LOG", testlog);
        return template;
    }

    /**
     * Does nothing without a target file; a write error is logged and the browser or path step
     * still runs.
     */
    @Override
    public void finalizeAndDisplayView() {
        if (this.htmlFile == null) {
            return;
        }
        FileWriter file = null;
        BufferedWriter buffwriter = null;
        try {
            file = new FileWriter(this.htmlFile);
            buffwriter = new BufferedWriter(file);
            buffwriter.write(this.buildBody());
            if (buffwriter != null) {
                buffwriter.close();
            }
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            logger.error("Exception", e);
        }
        if (GlobalOs.isOs(GlobalOs.Windows, GlobalOs.actualOs))
            try {
                Desktop.getDesktop().browse(this.htmlFile.toURI());
            } catch (IOException e) {
                logger.error("Unable to open browser", e);
            }
        else
            System.out.println("Please check the html report and Diagnosis zip file at " + htmlFile.getAbsolutePath());
    }

    @Override
    public void addTestToZip(IDiagnosisZip testToZip, File file) {
        testToZip.addzipfile(file, "zipfile");
    }

    @Override
    public void addToZipFinale(IDiagnosisZip diagnosisToZip) {
        diagnosisToZip.addzipfile(this.htmlFile);
        unzipToZip(this.getClass().getResourceAsStream(_htmlDir+"assets.zip"), diagnosisToZip, "zipfile");
    }

    /**
     * Copies each file entry of the resource zip into the destination archive under dest, skipping
     * directory entries; a missing resource or destination returns without adding anything.
     */
    private void unzipToZip(InputStream in, IDiagnosisZip diagnosisToZip, String dest) {
        if (in == null || diagnosisToZip == null)
            return;
        ZipEntry ze;
        // Closing the zip stream also closes the resource stream under it.
        try (ZipInputStream zis = new ZipInputStream(in)) {
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                // addToZipFile gets the stream positioned at the current entry, so it must read
                // that entry's data before getNextEntry moves on.
                diagnosisToZip.addToZipFile(ze, zis, diagnosisToZip, dest);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
