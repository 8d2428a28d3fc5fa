/*
 * Carries what view builders show for one test: name, icon, prerequisites, result text, comment,
 * the file name used for the results link, the log and the Result status.
 */
package com.lanvebex.install_diagnosis;

public class TestInfo{
    public String testName;

    public String testIcon;
    public String testPrereq;
    public String testResult;
    public String testComment;
    public String testFile;
    public String log;
    public IDiagnosisTest.Result testOK;
    public TestInfo(String testName,String testIcon,String testPrereq, String testResult, String testComment, String testFile, String log, IDiagnosisTest.Result testOK) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testPrereq = testPrereq;
        this.testResult = testResult;
        this.testComment = testComment;
        this.testFile = testFile;
        this.log = log;
        this.testOK = testOK;
    }
    /**
     * Short form for tests without a file: testFile is null and testOK is a fresh Result with
     * value NONE, which the view builders show as a warning.
     */
    public TestInfo(String testName,String testIcon,String testPrereq, String testResult, String testComment, String log) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testPrereq = testPrereq;
        this.testResult = testResult;
        this.testComment = testComment;
        this.testFile = null;
        this.log = log;
        this.testOK = new IDiagnosisTest.Result();
    }
}
