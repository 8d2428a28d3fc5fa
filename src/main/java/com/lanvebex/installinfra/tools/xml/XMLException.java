package com.lanvebex.installinfra.tools.xml;

/**
 * A document that can't be parsed.
 */
public class XMLException extends Exception {

    private static final long serialVersionUID = 1L;

    public XMLException(Throwable cause) {
        super(cause);
    }
}
