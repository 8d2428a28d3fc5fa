package com.lanvebex.installinfra.tools.factory;

/**
 * A provider that a factory chooses by its key.
 */
public interface IFactoryGenerable<T, K> {
    K getFactoryKey();
}
