// Stand-in of the host server's API: a category of the configuration page.
package com.inet.config.structure.model;

public class ConfigCategory {
    private final int position;
    private final String key;
    private final String label;
    private final String helpKey;

    public ConfigCategory(int position, String key, String label, String helpKey) {
        this.position = position;
        this.key = key;
        this.label = label;
        this.helpKey = helpKey;
    }
}
