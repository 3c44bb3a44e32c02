package com.inet.discord;

import com.inet.config.ConfigurationManager;
import com.inet.plugin.ServerPluginManager;

/**
 * Plays the host server in the tests: an empty configuration, then the plugin registered as the server loads it.
 */
public class TestHost {

    /**
     * @param plugins the optional plugins that are loaded
     * @return the plugin manager that the plugin registered its extensions with
     */
    public static ServerPluginManager load( String... plugins ) {
        // Clearing comes first, so the plugin registers against an empty configuration and no
        // earlier extensions.
        ConfigurationManager.getInstance().getCurrent().clear();
        ServerPluginManager spm = ServerPluginManager.getInstance();
        spm.clear();
        // Each named plugin counts as loaded before the Discord plugin registers, because
        // registration depends on them.
        for( String plugin : plugins ) {
            spm.addPlugin( plugin, "26.10" );
        }
        new DiscordPlugin().registerExtension( spm );
        return spm;
    }

    /**
     * @param type the extension type
     * @return the one extension of the type that the plugin registered
     */
    public static <T> T registered( Class<T> type ) {
        // Gives the first extension of the type. It fails when none was registered.
        return ServerPluginManager.getInstance().get( type ).get( 0 );
    }
}
