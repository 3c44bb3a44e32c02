/*
 * Keeps at most one gateway connection to Discord, opened on a daemon worker thread, and turns
 * each incoming message into a bot command run. A message goes to the multi-step command still
 * running for its context, or, when it starts with the configured prefix, to the first registered
 * BotCommand that can handle the rest. If no command matches, a help embed lists every command
 * that has syntax examples. Both paths first need a configured, existing and active bot user,
 * whose account scope wraps the command; without one a notice embed is sent instead. The gateway
 * reference and the connecting flag are changed under the instance monitor, and a failed login
 * switches the active setting off and disconnects.
 */
package com.inet.discord;

import com.inet.cache.shutdown.ShutdownManager;
import com.inet.collaboration.bot.BotCommand;
import com.inet.collaboration.bot.BotCommandContext;
import com.inet.collaboration.bot.BotResponseFormatter;
import com.inet.collaboration.bot.MultiCommand;
import com.inet.collaboration.bot.MultiCommandController;
import com.inet.config.ConfigValue;
import com.inet.config.ConfigurationManager;
import com.inet.http.servlet.ClientLocale;
import com.inet.id.GUID;
import com.inet.lib.util.LocaleUtils;
import com.inet.lib.util.Scope;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.api.user.UserAccountScope;
import com.inet.usersandgroups.api.user.UserManager;

import discord4j.core.DiscordClient;
import discord4j.core.GatewayDiscordClient;
import discord4j.core.event.domain.message.MessageCreateEvent;
import discord4j.core.object.entity.Message;
import discord4j.core.object.entity.channel.MessageChannel;
import discord4j.core.spec.EmbedCreateFields;
import discord4j.core.spec.EmbedCreateSpec;
import discord4j.gateway.intent.Intent;
import discord4j.gateway.intent.IntentSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class DiscordBot
{
    /**
     * Read by connectFromConfig and passed unchanged to connect.
     */
    private static final ConfigValue<String> botToken    = new ConfigValue<>(DiscordConfigKeys.botTokenKey);

    /**
     * Prefix that marks a message as a command; the key's default is "!bot". It is trimmed and
     * lower-cased before each use, so matching ignores case.
     */
    private static final ConfigValue<String> commandPrefix = new ConfigValue<>(DiscordConfigKeys.commandPrefixKey);

    /**
     * GUID text of the user account under which commands run; null or blank makes
     * getLinkedUserGuid send the notice and return null.
     */
    private static final ConfigValue<String> botUser    = new ConfigValue<>(DiscordConfigKeys.botUserKey);

    /**
     * Stored by the worker thread once login completes and set back to null by disconnect;
     * isConnected reports whether it is non-null.
     */
    private GatewayDiscordClient                   gatewayClient;

    /**
     * True while a login runs on the worker thread and no gateway is stored yet.
     */
    private volatile boolean                       connecting;

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static DiscordBot instance = new DiscordBot();

    /**
     * @return the single instance of the bot
     */
    public static DiscordBot getInstance()
    {
        return instance;
    }

    /**
     * Builds one non-inline embed field per registered BotCommand that has syntax examples. The
     * field name holds each example with the prefix in front, one per line: prefix "!bot" and
     * examples "help" and "status x" give "!bot help" and "!bot status x" on two lines. The field
     * value is the command's help description. Blocks until the channel is fetched and the message
     * is sent.
     */
    public static void sendHelpMessage(Message message)
    {
        String title = "Discord Bot";
        String subTitle = DiscordPlugin.MSG.getMsg("bot.help.commands.subtitle");
        String prefix = commandPrefix.get().trim().toLowerCase();

        // block() waits for the channel lookup; a null channel is logged and nothing is sent.
        MessageChannel channel = message.getChannel().block();
        if (channel == null)
        {
            DiscordPlugin.LOGGER.error("Discord channel is null!");
            return;
        }

        var embedSpec = EmbedCreateSpec.builder()
                                      .author("Helper bot", "https://vendor.example", null)
                                      .title(title)
                                      .description(subTitle);

        // Commands with an empty syntax example list are left out of the help.
        List<BotCommand> commands =
                ServerPluginManager.getInstance().get(BotCommand.class)
                                           .stream()
                                           .filter(c -> c.getSyntaxExamples().size() > 0 )
                                           .collect(Collectors.toList());
        List<EmbedCreateFields.Field> fields = new ArrayList<>();
        for (BotCommand command : commands)
        {
            fields.add(EmbedCreateFields.Field.of(
                    String.join("\n", command.getSyntaxExamples().stream().map( s -> prefix + " " + s).collect(Collectors.toList())),
                    command.getHelpDescription(),
                    false));
        }

        embedSpec.fields(fields);

        channel.createMessage(
                embedSpec.build()
        ).block();
    }

    /**
     * Sends an embed with only the localized notice that no usable bot user is set;
     * getLinkedUserGuid calls it before returning null.
     */
    public static void sendNoUserMessage(Message message)
    {
        String title   = "Discord Bot";
        String subTitle = DiscordPlugin.MSG.getMsg("discord.nouserset");

        MessageChannel channel = message.getChannel().block();
        if (channel == null)
        {
            DiscordPlugin.LOGGER.error("Discord channel is null!");
            return;
        }

        var embedSpec = EmbedCreateSpec.builder()
                                       .author("Helper bot", "https://vendor.example", null)
                                       .title(title)
                                       .description(subTitle);

        channel.createMessage(
                embedSpec.build()
        ).block();
    }

    /**
     * Connects to the Discord gateway with the bot token of the configuration.
     */
    public synchronized void connectFromConfig()
    {
        // All checks of connect apply, so this does nothing while a gateway is stored or a login
        // runs.
        connect(botToken.get());
    }

    /**
     * Returns at once; the login runs on a daemon thread named DiscordConnector, which then stays
     * blocked until the gateway disconnects.
     */
    public synchronized void connect(String token)
    {
        // Only one gateway is kept; a second connect while one is stored or logging in is ignored.
        if (connecting || gatewayClient != null)
        {
            DiscordPlugin.LOGGER.debug("wanted to connect to discord gateway...but already have an open gateway");
            return;
        }

        DiscordPlugin.LOGGER.debug("connect to discord gateway...");
        // Set under the monitor before the thread starts, so a second call during login returns
        // early even though gatewayClient is still null.
        connecting = true;

        Thread worker = new Thread(() ->
        {
            try
            {
                // Asks for the non-privileged intents plus MESSAGE_CONTENT so that message text
                // arrives for prefix matching; block() waits until login completes or fails.
                this.gatewayClient = DiscordClient.create(token)
                                                  .gateway()
                                                  .setEnabledIntents(IntentSet.nonPrivileged().or(IntentSet.of(Intent.MESSAGE_CONTENT)))
                                                  .login()
                                                  .block();
                // Cleared only after gatewayClient is assigned, so during a successful login one
                // of the two always blocks a further connect.
                connecting = false;

                // Each created message is handled in this subscriber; every Throwable is caught
                // and logged here rather than thrown into the subscription.
                this.gatewayClient.on(MessageCreateEvent.class).subscribe(event -> {
                    try
                    {
                        Message message = event.getMessage();

                        // Uses the author's locale from the user data when present, otherwise the
                        // current thread's client locale, parsed by LocaleUtils.valueOf.
                        Locale locale = LocaleUtils.valueOf(message.getUserData().locale().toOptional().orElse(ClientLocale.getThreadLocale().toString()));

                        String content = message.getContent();
                        BotResponseFormatter responseFormatter = new DiscordResponseFormatter(message);

                        MultiCommandController controller = MultiCommandController.getInstance();
                        // Channel id, message id and author id as decimal strings; the author id
                        // is null when the message has no author.
                        BotCommandContext ctx = new BotCommandContext(
                            message.getChannelId().asBigInteger() + "",
                            message.getId().asString(),
                            message.getAuthor().map(u -> u.getId().asBigInteger() + "").orElse(null));

                        // A running, unfinished multi-step command takes this message as its next
                        // step with no prefix required.
                        MultiCommand multiCommand = controller.getRunningMultiCommandFor(ctx);
                        if (multiCommand != null && !multiCommand.isFinished(ctx))
                        {
                            // A null GUID means the notice was already sent to the channel.
                            GUID guid = getLinkedUserGuid(message);
                            if (guid == null)
                            {
                                // error was already send to user
                                return;
                            }
                            else
                            {
                                // The account scope is closed right after the step; unlike the
                                // prefix path, no locale scope is opened here.
                                try (UserAccountScope scope = UserAccountScope.create(guid))
                                {
                                    multiCommand.handleNextStep( ctx, content, responseFormatter );
                                }
                                return;
                            }
                        }
                        else
                        {
                            // Example: configured " !Bot " becomes "!bot"; content "!BOT status"
                            // matches and the input becomes "status".
                            String prefix = commandPrefix.get().trim().toLowerCase();
                            if (!content.toLowerCase().startsWith(prefix))
                            {
                                // not a command/MultiCommand and not a normal command
                                return;
                            }
                            String input = content.substring(prefix.length()).trim();

                            // Commands are tried in the order the plugin manager returns them, and
                            // only the first whose canHandle is true responds.
                            List<BotCommand> commands = ServerPluginManager.getInstance().get(BotCommand.class);

                            {
                                // The user check comes after the prefix match, so ordinary chat
                                // never triggers the notice.
                                GUID guid = getLinkedUserGuid(message);
                                if (guid == null)
                                {
                                    // error was already send to user
                                    return;
                                }
                                else
                                {
                                    try (UserAccountScope scope = UserAccountScope.create(guid))
                                    {
                                        // Localized text produced by the command uses the author's
                                        // locale while this scope is open.
                                        try(Scope localeScope = ClientLocale.scope(locale))
                                        {
                                            for (BotCommand command : commands)
                                            {
                                                if (command.canHandle(ctx, input))
                                                {
                                                    command.respondToCommand(ctx, input, responseFormatter);
                                                    return;
                                                }
                                            }

                                            // no command found
                                            sendHelpMessage(message);
                                        }
                                    }
                                }
                            }
                            

                            
                        }
                    }
                    catch (Throwable e)
                    {
                        DiscordPlugin.LOGGER.error(e);
                    }

                });

                // Keeps the worker thread alive until the gateway disconnects; the thread then
                // ends.
                this.gatewayClient.onDisconnect().block();
            }
            catch ( Throwable e )
            {
                // Reached on a failed login or any error while waiting for the disconnect.
                DiscordPlugin.LOGGER.error( e );

                // disable connect automatically
                ConfigurationManager.getInstance().getCurrent().put(DiscordConfigKeys.activeKey.getKey(), "false");

                // Locked because connect and disconnect change the same fields from other threads;
                // clearing connecting lets a later connect try again.
                synchronized (this)
                {
                    connecting = false;
                    // Logs out only if login had already stored a gateway; otherwise it just logs.
                    disconnect();
                }
            }
        },"DiscordConnector");
        // Daemon, so this blocked thread does not keep the JVM alive.
        worker.setDaemon( true );
        worker.start();

        // Added on each connect that passes the check; a repeated disconnect only logs, because
        // the gateway is already null.
        ShutdownManager.add(this::disconnect);
    }

    /**
     * Returns the configured bot user if it exists and is active, otherwise sends a message to the channel.
     * @param message the received message
     * @return the GUID of the bot user or null
     */
    private GUID getLinkedUserGuid(Message message)
    {
        GUID guid = null;
        String guidPure = botUser.get();

        if (guidPure != null && !guidPure.trim().isEmpty())
        {
            guid = GUID.valueOf(guidPure);
        }


        // user exists and is active?

        if (guid == null || UserManager.getInstance().getUserAccount(guid) == null || !UserManager.getInstance().getUserAccount(guid).isActive())
        {
            // send message
            sendNoUserMessage(message);

            // Callers return on null without sending anything further.
            return null;
        }

        return guid;
    }

    /**
     * Logs out from the Discord gateway if connected.
     */
    public synchronized void disconnect()
    {
        if (this.gatewayClient != null)
        {
            DiscordPlugin.LOGGER.debug("disconnecting from discord gateway");
            // Blocks until logout finishes; clearing the field afterwards makes isConnected false
            // and lets connect start again.
            this.gatewayClient.logout().block();
            this.gatewayClient = null;
        }
        else
        {
            DiscordPlugin.LOGGER.debug("disconnecting from discord gateway...but already disconnected!");
        }
    }

    /**
     * False while a login is still running, true from its completion until disconnect.
     */
    public synchronized boolean isConnected()
    {
        return this.gatewayClient != null;
    }
}
