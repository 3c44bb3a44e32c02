// Stand-in of the host server's API: holds the current configuration.
package com.inet.config;

public class ConfigurationManager {
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private final Configuration current = new Configuration();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Configuration getCurrent() {
        return current;
    }
}
