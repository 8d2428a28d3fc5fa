/*
 * Convenience printer whose output stream is the process's standard output.
 */
package com.lanvebex.install_diagnosis;

public class DiagnosisPrinterSystemOut extends DiagnosisPrinterImpl {

    public DiagnosisPrinterSystemOut() {
        super(System.out);
    }

}
