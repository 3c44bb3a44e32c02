// Stand-in of the host server's API: what happens to a property while a condition holds; plain data.
package com.inet.config.structure.model;

public class ConfigConditionAction {
    private final String action;
    private final String key;
    private final ConfigCondition condition;

    public ConfigConditionAction(String action, String key, ConfigCondition condition) {
        this.action = action;
        this.key = key;
        this.condition = condition;
    }

    @Override
    public String toString() {
        return action + " " + key + " if " + condition;
    }
}
