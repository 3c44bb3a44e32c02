// Stand-in of the host server's API: a help page of a plugin.
package com.inet.plugin.help;

import com.inet.permissions.Permission;

public abstract class HelpProviderImpl {
    private final String key;
    private final int id;
    private final Permission permission;

    public HelpProviderImpl(String key, int id, Permission permission) {
        this.key = key;
        this.id = id;
        this.permission = permission;
    }
}
