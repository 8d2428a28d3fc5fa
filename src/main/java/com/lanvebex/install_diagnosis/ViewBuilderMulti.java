/*
 * Fans each view builder call out to every registered builder in the order they were added, so one
 * set of results can feed both console and HTML output. It stores nothing itself, so a builder
 * added after some calls never receives those earlier calls.
 */
package com.lanvebex.install_diagnosis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewBuilderMulti implements IViewBuilder {
    private List<IViewBuilder> builders = new ArrayList<>();

    /**
     * Duplicates are not filtered, so a builder added twice receives every call twice.
     */
    public void addViewBuilder(IViewBuilder builder) {
        builders.add(builder);
    }

    @Override
    public void setGlobalInfo(String key, String value) {
        for(IViewBuilder builder: builders){
            builder.setGlobalInfo(key,value);
        }
    }

    @Override
    public void setTestInfo(String testname, TestInfo infos) {
        for(IViewBuilder builder: builders){
            builder.setTestInfo(testname, infos);
        }
    }

    @Override
    public void finalizeAndDisplayView() {
        for(IViewBuilder builder: builders){
            builder.finalizeAndDisplayView();
        }
    }

    @Override
    public void addTestToZip(IDiagnosisZip testToZip, File file) {
        for(IViewBuilder builder: builders){
            builder.addTestToZip(testToZip,file);
        }
    }

    @Override
    public void addToZipFinale(IDiagnosisZip diagnosisToZip) {
        for(IViewBuilder builder: builders){
            builder.addToZipFinale(diagnosisToZip);
        }
    }
}
