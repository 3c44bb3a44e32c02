// Stand-in of the host server's API: one entry of the configuration page.
package com.inet.config.structure.model;

public class ConfigProperty {
    private final int position;
    private final String key;
    private final String type;
    private final String label;
    private final String value;
    private final String defaultValue;
    private final String description;

    public ConfigProperty(int position, String key, String type, String label, String value, String defaultValue, String description) {
        this.position = position;
        this.key = key;
        this.type = type;
        this.label = label;
        this.value = value;
        this.defaultValue = defaultValue;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
