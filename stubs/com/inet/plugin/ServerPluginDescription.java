// Stand-in of the host server's API: the description of a loaded plugin.
package com.inet.plugin;

public class ServerPluginDescription {
    private final String version;

    public ServerPluginDescription(String version) {
        this.version = version;
    }

    public String getVersionString() {
        return version;
    }
}
