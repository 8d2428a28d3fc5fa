/*
 * Declares one diagnosis test: it reports a priority and a name, runs against the shared parameter
 * source manager to produce a Result, and exposes the TestInfo and printer hooks used to report
 * it.
 */
package com.lanvebex.install_diagnosis;

import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.util.List;

public interface IDiagnosisTest extends IHasPrinter{
    public Double priority();

    public Result run(IParameterSourceManager parameterSourceManager);

    public String getName();

    public String getDebugHint();

    public Boolean IsValidTest();

    /*
    used to get the name of the actual check (does not make sense for test without check)
     */
    public String getCheckName();

    public List<IArgsReaderParameter> getCommandLineParams();

    public TestInfo getInfos();

    public void setOutputStream(IDiagnosisPrinter printStream);

    public boolean hasView();

    public void setServiceID(DiagnosisServiceID serviceID);

    public Result result();

    public String getValueDisplay();

    /**
     * Severity rises from NONE through OK and WARN to KO, so add keeps the worse value: OK plus
     * WARN gives WARN, KO absorbs anything added, and a null argument changes nothing.
     */
    public static class Result{
        public static final int NONE = -1;
        public static final int OK = 0;
        public static final int WARN = 1;
        public static final int KO = 2;
        int value = NONE;

        public void add(Result rhs) {
            if(rhs==null) {
                return;
            }
            value = Math.max(value, rhs.value);
        }

        public Result() {
        }

        public Result(int value) {
            this.value = value;
        }

        public boolean isOK() {
            return this.value==OK;
        }

        public boolean isKO() {
            return this.value == KO;
        }
    }
}
