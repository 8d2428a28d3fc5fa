/*
 * Prints the collected results to standard output: a banner between double dash lines, the global
 * infos one per line with readable labels, then a table with one row per test colored by status.
 * Its zip methods are empty, so this builder adds nothing to the diagnosis archive.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.TextOutputColoring;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ViewBuilderConsole extends ViewBuilderImpl implements  IViewBuilder{
    /**
     * Shared, mutable width for separators, the banner and the scaled table columns.
     */
    public static int NB_COLS = 100;
    private static final int COL_NAME=19;
    private static final int COL_DISPLAY=77;
    private static final int COL_RESULT=4;
    private static final int NB_SEP = 2;
    /**
     * Maps known global keys to display labels; displayGlobals prints any other key as the key
     * followed by " = ".
     */
    protected Map<String,String> globals = new HashMap<>();
     /**
      * Output goes through this builder's own printer instance, on the console.
      */
     IDiagnosisPrinter printer = new DiagnosisPrinterImpl(System.out);
    public ViewBuilderConsole() {
        globals.put("TEMPLATE_DATE", "Date = ");
        globals.put("TEMPLATE_MACHINE_NAME", "Computer name = ");
        globals.put("TEMPLATE_SERVICENAME", "Service name = ");
    }

    @Override
    public void finalizeAndDisplayView() {
        printer.println(StringUtils.repeat("-",NB_COLS));
        printer.println(StringUtils.repeat("-",NB_COLS));
        printer.println(center("TEST RESULTS SUMMARY",NB_COLS));
        printer.println(StringUtils.repeat("-",NB_COLS));
        printer.println(StringUtils.repeat("-",NB_COLS));
        displayGlobals();
        displayTestResults();
    }


    /**
     * Left-pads by half the spare width, so 20 characters in 100 columns get 40 spaces; text as
     * long as length or longer is cut to length.
     */
    private String center(String text, int length) {
        if (text==null)
            return null;
        if (length<=text.length()) {
            return text.substring(0, length);
        }
        int nbspaces = length-text.length();
        return StringUtils.repeat(" ", (nbspaces)/2)+text;
    }


    /**
     * With NB_COLS 100 and a column total of 102, integer division gives widths 18, 75 and 3, so
     * the template is %-18.18s|%-75.75s|%-3.3s and each cell is padded and cut to its width. Rows
     * follow HashMap iteration order, not insertion order.
     */
    private void displayTestResults() {
        int COL_TOTAL = COL_NAME + COL_DISPLAY + COL_RESULT + NB_SEP;
        int cname = NB_COLS*COL_NAME/COL_TOTAL;
        int cdisplay = NB_COLS*COL_DISPLAY/COL_TOTAL;
        int cresult = NB_COLS*COL_RESULT/COL_TOTAL;
        String template = "%-"+cname+"."+cname+"s|%-"+cdisplay+"."+cdisplay+"s|%-"+cresult+"."+cresult+"s";
        printer.printf(template, "Name","Expected Prerequisites","Result");
        printer.println("");
        printer.println(StringUtils.repeat("-",NB_COLS));
        for(TestInfo testInfo: testInfos.values()){
            // NONE is neither OK nor KO, so a test with no result shows yellow as WA.
            TextOutputColoring.ColorCode c = testInfo.testOK.isOK()?TextOutputColoring.ColorCode.GREEN:
                    testInfo.testOK.isKO()?TextOutputColoring.ColorCode.RED:
                            TextOutputColoring.ColorCode.YELLOW;
            String res = testInfo.testOK.isOK()?"OK":testInfo.testOK.isKO()?"KO":"WA";
            String line = String.format(template, testInfo.testName,testInfo.testPrereq,res);
            printer.println(TextOutputColoring.color(line,c));
        }
        printer.println(StringUtils.repeat("-",NB_COLS));
    }

    protected void displayGlobals() {
        printer.println(StringUtils.repeat("-",NB_COLS));
        for(String k: globalInfos.keySet()){
            String key = globals.get(k);
            if (key==null)
                key = k+" = ";
            printer.println(key+ globalInfos.get(k));
        }
    }



    @Override
    public void addTestToZip(IDiagnosisZip testToZip, File file) {

    }

    @Override
    public void addToZipFinale(IDiagnosisZip diagnosisToZip) {

    }
}
