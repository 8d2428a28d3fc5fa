package com.lanvebex.installinfra.tools.factory;

import java.util.Objects;
import java.util.ServiceLoader;

/**
 * Generates a new instance of the ServiceLoader provider whose factory key is the key given.
 */
public abstract class LoadableFactoryImpl<T extends IFactoryGenerable<T, K>, K> implements ILoadableFactory<T, K> {

    public abstract Class<T> getServiceClass();

    @Override
    public T generate(K key) throws FactoryGenerationException {
        for (T provider : ServiceLoader.load(getServiceClass())) {
            if (Objects.equals(key, provider.getFactoryKey())) {
                return provider;
            }
        }
        throw new FactoryGenerationException("No " + getServiceClass().getName() + " provider for key " + key);
    }
}
