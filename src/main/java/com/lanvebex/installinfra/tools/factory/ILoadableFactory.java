/*
 * Builds the instance registered for a key, or throws FactoryGenerationException when none
 * matches.
 */
package com.lanvebex.installinfra.tools.factory;

public interface ILoadableFactory<T, K> {
    T generate(K key) throws FactoryGenerationException;
}
