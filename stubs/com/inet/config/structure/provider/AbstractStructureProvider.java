// Stand-in of the host server's API: the base of a configuration page provider, with its helpers.
package com.inet.config.structure.provider;

import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigKey;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.http.servlet.ClientLocale;
import com.inet.lib.json.Json;
import com.inet.lib.util.Scope;

import java.util.List;
import java.util.Set;

public abstract class AbstractStructureProvider implements ConfigStructureProvider {

    /** No select values unless a provider offers some. */
    @Override
    public List<LocalizedKey> getSelectValues(String id, String searchText, ConfigStructureSettings context) {
        return null;
    }

    /** The text of the key in the bundle i18n.ConfigStructure beside the provider, in the settings' locale. */
    protected String translate(ConfigStructureSettings settings, String key, Object... args) {
        try (Scope scope = ClientLocale.scope(settings.getLocale())) {
            return new I18nMessages(getClass().getPackageName() + ".i18n.ConfigStructure", getClass()).getMsg(key, args);
        }
    }

    /** Adds the property of the key with its current value, labelled with the key's text. */
    protected void addTo(Set<ConfigProperty> properties, ConfigKey key, ConfigStructureSettings settings) {
        String type = key.getType() == Boolean.class ? "Boolean" : "Text";
        properties.add(new ConfigProperty(0, key.getKey(), type, translate(settings, key.getKey()), settings.getValue(key), key.getDefault(), null));
    }

    /** Adds a table property whose value is the JSON of its rows. */
    protected void addTableTo(Set<ConfigProperty> properties, String key, String type, ConfigStructureSettings settings, List<String[]> rows,
            ConfigAction[] actions, ConfigProperty[] columns) {
        properties.add(new ConfigProperty(0, key, "Table", null, new Json().toJson(rows), null, type));
    }
}
