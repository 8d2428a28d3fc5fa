package com.lanvebex.installinfra.architecture;

import java.io.InputStream;

/**
 * Gives access to the resources bundled on the class path.
 */
public class ConfigurationReferential {

    private static final ConfigurationReferential REFERENTIAL = new ConfigurationReferential();

    public static ConfigurationReferential getReferential() {
        return REFERENTIAL;
    }

    /**
     * @return the resource, null when absent
     */
    public InputStream getResourceAsStream(String name) {
        return ConfigurationReferential.class.getResourceAsStream(name);
    }
}
