/*
 * Writes printer calls to one PrintStream, or discards them when built without one, joining
 * varargs parts with no separator.
 */
package com.lanvebex.install_diagnosis;

import java.io.PrintStream;

public class DiagnosisPrinterImpl implements IDiagnosisPrinter {

    /**
     * Null when built with the no-arg constructor; each method checks it and then does nothing.
     */
    private PrintStream output = null;

    public DiagnosisPrinterImpl() {
    }

    public DiagnosisPrinterImpl(PrintStream output) {
        this.output = output;
    }

    @Override
    public void println(String... strings) {
        // A null or empty array prints a blank line; ("a", "b") prints "ab".
        if ((strings == null) || (strings.length == 0)) {
            strings = new String[]{ "" };
        }
        if (output != null) {
            output.println(String.join("", strings));
        }
    }

    @Override
    public void print(String... strings) {
        if (output != null) {
            // A null array becomes a null String, which PrintStream prints as the text null,
            // unlike println, which prints an empty line.
            output.print(strings == null ? null : String.join("", strings));
        }
    }

    @Override
    public void println(String string) {
        String str = string;
        if (str == null) {
            str = "";
        }
        if (output != null) {
            output.println(str);
        }
    }

    @Override
    public void print(String string) {
        if (output != null) {
            output.print(string);
        }
    }

    @Override
    public void printf(String format, Object... params) {
        if (output != null) {
            output.printf(format, params);
        }

    }

    @Override
    public void printStackTrace(Exception e) {
        if (output != null) {
            e.printStackTrace(output);
        }

    }
}
