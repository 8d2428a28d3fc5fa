/*
 * Receives global and per-test results, renders them in finalizeAndDisplayView, and adds its own
 * files to diagnosis zip archives.
 */
package com.lanvebex.install_diagnosis;

import java.io.File;

public interface IViewBuilder {
    void setGlobalInfo(String key, String value);

    public void setTestInfo(String testname, TestInfo infos);

    public void finalizeAndDisplayView();

    void addTestToZip(IDiagnosisZip testToZip, File file)   ;

    void addToZipFinale(IDiagnosisZip diagnosisToZip);
}
