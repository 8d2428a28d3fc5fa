/*
 * Collects all printed text in memory instead of writing it, and toString returns everything
 * gathered so far. Lines end with CRLF whatever the platform.
 */
package com.lanvebex.install_diagnosis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class DiagnosisPrinterString implements IDiagnosisPrinter {

    private static final String EOL = "\r\n";
    protected StringBuilder sb=new StringBuilder();
    
    @Override
    public void println(String... strings) {
        this.print(strings);
        // println is print followed by EOL, so println("a", "b") appends "ab\r\n".
        sb.append(EOL);

    }

    @Override
    public void print(String... strings) {
        for (String s : strings){
            sb.append(s);
        }
        
    }

    @Override
    public void println(String string) {
        print(string);
        sb.append(EOL);

    }

    @Override
    public void print(String string) {
        // StringBuilder appends a null string as the four characters null.
        sb.append(string);

    }

    @Override
    public void printf(String format, Object... params) {
        sb.append(String.format(format, params));

    }

    @Override
    public String toString(){
        return sb.toString();
    }

    @Override
    public void printStackTrace(Exception e) {
        // trick to directly decode the bytes of the string using the charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String charset = StandardCharsets.UTF_8.name();
        // The trace is written through a PrintStream into a byte buffer, and the buffer is then
        // decoded as UTF-8 and appended to the collected text.
        PrintStream newPS = new PrintStream(baos);
        e.printStackTrace(newPS);
        try {
            sb.append(baos.toString(charset));
            newPS.close();
            baos.close();
        } catch (IOException e1) {
            // should never happen, because we pass a valid charset.
            e1.printStackTrace();
        }
    }




}
