// Stand-in of the host server's API: a group of properties of a category.
package com.inet.config.structure.model;

public class ConfigPropertyGroup {
    private final int position;
    private final String key;
    private final String label;

    public ConfigPropertyGroup(int position, String key, String label) {
        this.position = position;
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }
}
