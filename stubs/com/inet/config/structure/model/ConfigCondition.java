// Stand-in of the host server's API: a condition on the values of the configuration page, built step by step; plain data.
package com.inet.config.structure.model;

import com.inet.config.ConfigKey;

public class ConfigCondition {
    private String text = "";

    public ConfigCondition property(ConfigKey key) {
        text = key.getKey();
        return this;
    }

    public ConfigCondition equals() {
        text += " == ";
        return this;
    }

    public ConfigCondition value(String value) {
        text += '"' + value + '"';
        return this;
    }

    public ConfigCondition or(ConfigCondition a, ConfigCondition b) {
        text = "(" + a + " or " + b + ")";
        return this;
    }

    public ConfigCondition and(ConfigCondition a, ConfigCondition b) {
        text = "(" + a + " and " + b + ")";
        return this;
    }

    public ConfigCondition not(ConfigCondition condition) {
        text = "not " + condition;
        return this;
    }

    @Override
    public String toString() {
        return text;
    }
}
