/*
 * Plugin entry that registers the Discord extensions with the server plugin manager and opens the
 * bot's gateway at startup when the active setting is on. The configuration structure is always
 * registered, the task planner result action only when that plugin is loaded, and the migration
 * setup step only when both task planner and setup wizard are loaded. A failed bot login writes
 * false to the active setting, so later starts skip connecting until it is turned on again. Reset
 * and restart do nothing.
 */
package com.inet.discord;

import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigValue;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.discord.setupwizard.MigrateDiscordActionsSetupStep;
import com.inet.discord.structure.DiscordConfigStructureProvider;
import com.inet.discord.taskplanner.DiscordResultActionFactory;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.permissions.Permission;
import com.inet.plugin.Executable;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.setupwizard.api.SetupStep;
import com.inet.taskplanner.server.api.action.ResultActionFactory;

/**
 * The Discord plugin. Registers help, configuration, task planner actions and setup steps and starts the bot if it is active.
 */
@PluginInfo( id = "discord",
             version = "26.10.216",
             group = "taskplanner;communication;integration",
             dependencies = "collaboration",
             optionalDependencies = "taskplanner;setupwizard;remotegui",
             packages = "",
             external = "",
             internal = "discord4j-core.jar;discord4j-common.jar;discord4j-gateway.jar;discord4j-rest.jar;discord4j-voice.jar;discord-json.jar;discord-json-api.jar;simple-fsm.jar;stores-api.jar;stores-jdk.jar;reactive-streams.jar;reactor-netty.jar;reactor-netty-core.jar;reactor-netty-http.jar;reactor-core.jar;reactor-extra.jar;jackson-annotations.jar;jackson-core.jar;jackson-databind.jar;jackson-datatype-jdk8.jar;jackson-datatype-jsr310.jar;netty-buffer.jar;netty-codec.jar;netty-codec-base.jar;netty-codec-classes-quic.jar;netty-codec-compression.jar;netty-codec-native-quic.jar;netty-codec-dns.jar;netty-codec-http.jar;netty-codec-http2.jar;netty-common.jar;netty-handler.jar;netty-handler-proxy.jar;netty-resolver.jar;netty-resolver-dns.jar;netty-transport.jar;netty-transport-native-unix-common.jar;caffeine.jar;",
             initAfter = "",
             icon = "",
             flags = "optional" )
public class DiscordPlugin implements ServerPlugin
{
    /**
     * Logger shared by the bot and the response formatter, registered under the name
     * "Collaboration".
     */
    public static final Logger LOGGER = LogManager.getLogger("Collaboration");

    /**
     * Bundle for the localized help subtitle and the no-user notice the bot sends.
     */
    public static final I18nMessages MSG =
        new I18nMessages("com.inet.discord.structure.i18n.ConfigStructure", DiscordPlugin.class);

    /**
     * Defaults to false through the key, so the bot stays off until configured.
     */
    private static final ConfigValue<Boolean> activeFlag = new ConfigValue<>(DiscordConfigKeys.activeKey);

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp( HelpProviderContainer container )
    {
        // Help for the configuration area, shown only with the configuration permission.
        container.add(new HelpProviderImpl( "configuration", 9951, Permission.CONFIGURATION )
        {
        } );

        // Task planner help; the permission is looked up by name or created if missing, and the
        // entry is passed with the taskplanner plugin id.
        container.add(new HelpProviderImpl( "taskplanner", 9952, Permission.valueOfExistingOrCreate( "taskplanner" ) )
        {
        }, "taskplanner" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager spm )
    {
        // Discord result actions are registered only when the task planner is present.
        spm.runIfPluginLoaded( "taskplanner", new Executable()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public void execute()
            {
                spm.register( ResultActionFactory.class, new DiscordResultActionFactory() );
            }

        } );
        // Registered unconditionally, so the Discord settings are available even without task
        // planner.
        spm.register( ConfigStructureProvider.class, new DiscordConfigStructureProvider() );

        // the setup step is only registered if the taskplanner is loaded
        if( spm.isPluginLoaded( "taskplanner" ) )
        {
            // Both plugins must be loaded: the outer check tests task planner, this call tests
            // setup wizard.
            spm.runIfPluginLoaded( "setupwizard", new Executable()
            {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void execute()
                {
                    spm.register( SetupStep.class, new MigrateDiscordActionsSetupStep() );
                }

            } );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager spm )
    {
        // Unboxes the Boolean setting; the key's default "false" leaves the gateway closed.
        if( activeFlag.get() )
        {
            // Returns at once, because the login itself runs on the bot's worker thread.
            DiscordBot.getInstance().connectFromConfig();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart()
    {

    }
}
