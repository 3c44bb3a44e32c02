// Stand-in of the host server's API: what a plugin adds to the configuration page.
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.LocalizedKey;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface ConfigStructureProvider {
    void addGroupsTo(Set<ConfigGroup> configGroups, boolean advanced, ConfigStructureSettings context);

    void addCategoriesTo(Set<ConfigCategory> categories, String group, boolean advanced, ConfigStructureSettings context);

    URL getCategoryIcon(String categoryKey);

    void addPropertyGroupsTo(Set<ConfigPropertyGroup> propertyGroups, String category, boolean advanced, ConfigStructureSettings context);

    void addPropertiesTo(Set<ConfigProperty> properties, String propertyGroup, boolean advanced, ConfigStructureSettings context);

    void addConditionsTo(List<ConfigConditionAction> conditionActions, String category, boolean advanced, ConfigStructureSettings context);

    void validate(String category, ArrayList<ConfigValidationMsg> validationMsgs, ArrayList<ConfigConditionAction> updateInfos,
            ConfigStructureSettings context);

    ConfigStructure.SaveState save(String key, String value, ConfigStructureSettings context);

    List<LocalizedKey> getSelectValues(String id, String searchText, ConfigStructureSettings context);
}
