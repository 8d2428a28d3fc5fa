/*
 * Fans each printer call out to every registered printer in the order they were added, so one
 * message can reach the console and files at once. DiagnosisMain nests one multi-printer inside
 * another to add a per-test file to the shared console and log outputs.
 */
package com.lanvebex.install_diagnosis;

import java.util.ArrayList;

public class DiagnosisPrinterMulti implements IDiagnosisPrinter {

    /**
     * An empty list makes every call a no-op; add accepts duplicates, and a printer added twice
     * prints twice.
     */
    protected ArrayList<IDiagnosisPrinter> printers = new ArrayList<IDiagnosisPrinter>();

    public DiagnosisPrinterMulti() {

    }

    public DiagnosisPrinterMulti(IDiagnosisPrinter printer) {
        this.add(printer);
    }

    public void add(IDiagnosisPrinter printer) {
        this.printers.add(printer);
    }

    @Override
    public void println(String... strings) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.println(strings);
        }
    }

    @Override
    public void print(String... strings) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.print(strings);
        }
    }

    @Override
    public void println(String string) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.println(string);
        }

    }

    @Override
    public void print(String string) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.print(string);
        }

    }

    @Override
    public void printf(String format, Object... params) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.printf(format, params);
        }

    }

    @Override
    public void printStackTrace(Exception e) {
        for (IDiagnosisPrinter printer : this.printers) {
            printer.printStackTrace(e);
        }

    }

}
