package com.lanvebex.installinfra.tools;

/**
 * The operating systems the diagnosis knows.
 */
public enum GlobalOs {
    /** "\\\\" matches one backslash as a pattern and stays a valid separator when joined in a path. */
    Windows("\\\\"),
    Linux("/");

    /** The running OS, null when it is neither. */
    public static final GlobalOs actualOs = fromName(System.getProperty("os.name"));

    private final String fileSeparator;

    GlobalOs(String fileSeparator) {
        this.fileSeparator = fileSeparator;
    }

    public static GlobalOs getOs() {
        return actualOs;
    }

    /**
     * @return the OS whose name starts the given one, ignoring case ("windows", "Windows 10",
     *         "linux"), null for an unknown name
     */
    public static GlobalOs fromName(String name) {
        for (GlobalOs os : values()) {
            if (name != null && name.toLowerCase().startsWith(os.name().toLowerCase())) {
                return os;
            }
        }
        return null;
    }

    public static boolean isOs(GlobalOs os, GlobalOs actual) {
        return os == actual;
    }

    public static boolean isOs(GlobalOs os) {
        return isOs(os, actualOs);
    }

    public String fileSeparator() {
        return fileSeparator;
    }
}
