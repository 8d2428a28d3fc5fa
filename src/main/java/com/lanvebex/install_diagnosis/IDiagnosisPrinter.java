/*
 * Output sink for diagnosis messages; implementations write to a stream, fan out, or buffer text.
 */
package com.lanvebex.install_diagnosis;

public interface IDiagnosisPrinter {
    void println(String... strings);

    void print(String... strings);

    void println(String string);

    void print(String string);

    void printf(String format, Object... params);

    void printStackTrace(Exception e);
}
