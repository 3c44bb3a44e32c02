// Stand-in of the host server's API: a key with its display name.
package com.inet.config.structure.model;

public class LocalizedKey {
    private String key;
    private String displayName;

    public LocalizedKey(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    private LocalizedKey() {
        // Json
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
