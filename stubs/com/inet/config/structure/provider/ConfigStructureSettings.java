// Stand-in of the host server's API: the values of the configuration page, as entered in the form and as stored.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigurationManager;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.http.servlet.ClientLocale;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigStructureSettings {
    private final Map<String, String> entered;
    private final Locale locale = ClientLocale.getThreadLocale();

    /** @param entered the values entered in the form, by key */
    public ConfigStructureSettings(Map<String, String> entered) {
        this.entered = entered;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The value entered in the form, else the stored one. */
    public String getValue(String key) {
        return entered.containsKey(key) ? entered.get(key) : ConfigurationManager.getInstance().getCurrent().get(key, null);
    }

    /** The value entered in the form, else the stored one, else the key's default. */
    public String getValue(ConfigKey key) {
        String value = getValue(key.getKey());
        return value != null ? value : key.getDefault();
    }

    /** The value entered in the form or null. */
    public String getChangedValue(String key) {
        return entered.get(key);
    }

    /** A property is validated when the form holds it. */
    public boolean isValidatable(ConfigKey key, List<ConfigConditionAction> updateInfos) {
        return entered.containsKey(key.getKey());
    }

    public void save(String key, String value) {
        ConfigurationManager.getInstance().getCurrent().put(key, value);
    }

    public void save(ConfigKey key, String value) {
        save(key.getKey(), value);
    }
}
