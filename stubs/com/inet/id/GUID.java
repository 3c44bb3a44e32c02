// Stand-in of the host server's API: a unique id.
package com.inet.id;

import java.util.UUID;

public class GUID {
    private final UUID uuid;

    private GUID(UUID uuid) {
        this.uuid = uuid;
    }

    public static GUID generate() {
        return new GUID(UUID.randomUUID());
    }

    /** The GUID of its text form, null for null, blank or malformed text. */
    public static GUID valueOf(String text) {
        try {
            UUID uuid = UUID.fromString(text.trim());
            return uuid.toString().equalsIgnoreCase(text.trim()) ? new GUID(uuid) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GUID && ((GUID)other).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
