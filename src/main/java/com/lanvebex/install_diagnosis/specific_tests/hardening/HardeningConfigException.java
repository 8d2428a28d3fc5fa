package com.lanvebex.install_diagnosis.specific_tests.hardening;

/**
 * Raised when the hardening configuration cannot be resolved.
 */
public class HardeningConfigException extends RuntimeException {

    private static final long serialVersionUID = -1402902169507025800L;

    /**
     * Unchecked, so it can leave load and readSource without a throws clause. HardeningTest.run
     * catches it along with every other exception.
     */
    public HardeningConfigException() {
    }

    /**
     * @param message
     * @param cause
     * @param enableSuppression
     * @param writableStackTrace
     */
    public HardeningConfigException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {

        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * @param message
     * @param cause
     */
    public HardeningConfigException(final String message, final Throwable cause) {

        super(message, cause);
    }

    /**
     * @param message
     */
    public HardeningConfigException(final String message) {

        super(message);
    }

    /**
     * @param cause
     */
    public HardeningConfigException(final Throwable cause) {

        super(cause);
    }

}
