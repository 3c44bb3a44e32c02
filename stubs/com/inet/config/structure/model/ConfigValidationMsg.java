// Stand-in of the host server's API: a message of the validation of the configuration page.
package com.inet.config.structure.model;

import com.inet.config.ConfigKey;

public class ConfigValidationMsg {
    /** Invalid blocks saving; Confirmation asks the user first. */
    public enum Type {
        Invalid, Confirmation
    }

    private final Type type;
    private final String message;
    private final String key;

    public ConfigValidationMsg(Type type, String message, String key) {
        this.type = type;
        this.message = message;
        this.key = key;
    }

    public ConfigValidationMsg(Type type, String message, ConfigKey key) {
        this(type, message, key.getKey());
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
