package com.lanvebex.installinfra.tools;

import org.apache.commons.text.StringSubstitutor;

/**
 * Replaces each ${name} by its value from the lookup; unknown names stay as they are.
 */
public class SimpleSubstitutor {

    private final StringSubstitutor substitutor;

    public SimpleSubstitutor(ISimpleLookup<String, String> lookup) {
        this.substitutor = new StringSubstitutor(lookup::lookup);
    }

    public String replace(String source) {
        return substitutor.replace(source);
    }
}
