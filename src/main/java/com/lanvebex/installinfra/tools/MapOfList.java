package com.lanvebex.installinfra.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A map from a key to a list of values.
 */
public class MapOfList<K, V> extends HashMap<K, ArrayList<V>> {

    private static final long serialVersionUID = 1L;

    /**
     * Appends one value to the key's list.
     */
    public void putValue(K key, V value) {
        computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /**
     * Replaces the key's list by the values given.
     */
    @SafeVarargs
    public final void put(K key, V... values) {
        put(key, new ArrayList<>(Arrays.asList(values)));
    }

    /**
     * @return the key's first value, null if none
     */
    public V getFirstValue(K key) {
        ArrayList<V> values = get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @return the key's last value, null if none
     */
    public V getLastValue(K key) {
        ArrayList<V> values = get(key);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /**
     * @return each key with its first value; keys without value are left out
     */
    public Map<K, V> asSimpleMap() {
        Map<K, V> map = new HashMap<>();
        for (K key : keySet()) {
            V value = getFirstValue(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }
}
