// Stand-in of the host server's API: a configuration, the stored value of each key, in memory.
package com.inet.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public String get(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The host's part: forgets every stored value. */
    public void clear() {
        values.clear();
    }
}
