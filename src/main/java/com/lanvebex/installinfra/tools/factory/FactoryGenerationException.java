/*
 * Thrown by LoadableFactoryImpl.generate when no ServiceLoader provider has the requested key.
 */
package com.lanvebex.installinfra.tools.factory;

public class FactoryGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public FactoryGenerationException(String message) {
        super(message);
    }
}
