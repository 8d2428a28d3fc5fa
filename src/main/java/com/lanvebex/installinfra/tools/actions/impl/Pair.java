/*
 * A value pair for use as a map or set key: equals and hashCode both use the two values, in order,
 * so (a, b) and (b, a) differ.
 */
package com.lanvebex.installinfra.tools.actions.impl;

import java.util.Objects;

/**
 * Two values of one type, equal when both values are.
 */
public class Pair<T> {

    private final T first;
    private final T second;

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        // The type argument is not compared, so any Pair, including a subclass, with equal values
        // is equal; null values compare through Objects.equals.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?> other = (Pair<?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }
}
