// Stand-in of the host server's API: what the server calls on a plugin it loads.
package com.inet.plugin;

public interface ServerPlugin {
    void registerHelp(HelpProviderContainer container);

    void registerExtension(ServerPluginManager spm);

    void init(ServerPluginManager spm);

    void reset();

    void restart();
}
