// Stand-in of the host server's API: builds the conditions of the configuration page.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;

public class ConditionGenerator {
    public ConfigCondition createCondition() {
        return new ConfigCondition();
    }

    public ConfigConditionAction visibleActionFor(ConfigCondition condition, String key) {
        return new ConfigConditionAction("visible", key, condition);
    }

    public ConfigConditionAction visibleActionFor(ConfigCondition condition, ConfigKey key) {
        return visibleActionFor(condition, key.getKey());
    }

    public ConfigConditionAction enableActionFor(ConfigCondition condition, ConfigKey key) {
        return new ConfigConditionAction("enable", key.getKey(), condition);
    }
}
