// Stand-in of the host server's API: a user account.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;

public class UserAccount {
    private final GUID id;
    private final String displayName;
    private final boolean active;

    UserAccount(GUID id, String displayName, boolean active) {
        this.id = id;
        this.displayName = displayName;
        this.active = active;
    }

    public GUID getID() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isActive() {
        return active;
    }
}
