/*
 * Wraps text in ANSI escape sequences so that a terminal shows it in colour; each ICode supplies
 * the number placed between the escape prefix and the closing 'm'.
 */
package com.lanvebex.installinfra.tools;

/**
 * Colours console text with ANSI escape codes.
 */
public class TextOutputColoring {

    private static final String ESCAPE = "\u001B[";

    public interface ICode {
        String getCode();
    }

    public enum ColorCode implements ICode {
        RED("31"), GREEN("32"), YELLOW("33");

        private final String code;

        ColorCode(String code) {
            this.code = code;
        }

        @Override
        public String getCode() {
            return code;
        }
    }

    /**
     * Each code adds an ESC[<code>m prefix, in the order given, and ESC[0m resets every attribute
     * after the text; for example, color("x", RED) gives ESC[31mxESC[0m, and with no code the text
     * gets only the reset.
     */
    public static String color(String text, ICode... codes) {
        StringBuilder sb = new StringBuilder();
        for (ICode code : codes) {
            sb.append(ESCAPE).append(code.getCode()).append('m');
        }
        return sb.append(text).append(ESCAPE).append("0m").toString();
    }
}
