/*
 * Checked exception that a parameter source raises from load and internalLoad when loading fails,
 * carrying a message, a cause or both. The last constructor passes the suppression and stack-trace
 * flags straight to Exception.
 */
package com.lanvebex.install_diagnosis;

public class DiagnosisParameterSourceException extends Exception {

    private static final long serialVersionUID = 7115801409841453712L;

    public DiagnosisParameterSourceException(String message) {
        super(message);
    }

    public DiagnosisParameterSourceException(Throwable cause) {
        super(cause);
    }

    public DiagnosisParameterSourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public DiagnosisParameterSourceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
