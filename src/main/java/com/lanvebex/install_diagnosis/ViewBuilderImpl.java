/*
 * Holds the two maps each concrete view builder renders: global infos by key and test infos by
 * test name, where setting the same name again replaces the earlier entry.
 */
package com.lanvebex.install_diagnosis;

import java.util.HashMap;
import java.util.Map;

public abstract  class  ViewBuilderImpl implements  IViewBuilder{
    protected Map<String,String> globalInfos = new HashMap<>();
    protected Map<String,TestInfo> testInfos = new HashMap<>();

    @Override
    public void setGlobalInfo(String key, String log) {
        globalInfos.put(key,log);
    }

    @Override
    public void setTestInfo(String testname,TestInfo testInfos) {
        this.testInfos.put(testname, testInfos);
    }

}
