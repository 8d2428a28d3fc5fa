package com.lanvebex.installinfra.tools;

/**
 * Gives the value of a key, null when unknown.
 */
public interface ISimpleLookup<K, V> {
    V lookup(K key);
}
