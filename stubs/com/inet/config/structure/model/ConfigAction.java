// Stand-in of the host server's API: a button of a table on the configuration page.
package com.inet.config.structure.model;

public class ConfigAction {
    private final String label;

    public ConfigAction(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
