// Stand-in of the host server's API: the value of a key in the current configuration.
package com.inet.config;

import com.inet.lib.json.Json;

public class ConfigValue<T> {
    private final ConfigKey key;

    public ConfigValue(ConfigKey key) {
        this.key = key;
    }

    public ConfigKey getConfigKey() {
        return key;
    }

    /** The stored value converted to the key's type; the key's default when nothing or "" is stored. */
    @SuppressWarnings("unchecked")
    public T get() {
        String value = ConfigurationManager.getInstance().getCurrent().get(key.getKey(), null);
        if (value == null || value.isEmpty()) {
            value = key.getDefault();
        }
        if (key.getType() == String.class) {
            return (T)value;
        }
        if (key.getType() == Boolean.class) {
            return (T)Boolean.valueOf(value);
        }
        return (T)new Json().fromJson(value, key.getType());
    }
}
