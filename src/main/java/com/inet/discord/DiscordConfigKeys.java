package com.inet.discord;

import com.inet.config.ConfigKey;

/**
 * The configuration keys for the discord plugin.
 */
public class DiscordConfigKeys
{
    /**
     * Discord bot token
     */
    public static final ConfigKey botTokenKey = new ConfigKey("discord.bot.token", "", String.class);

    /**
     * Discord client ID for oauth2 access
     */
    public static final ConfigKey clientIdKey = new ConfigKey("discord.oauth2.clientid", "", String.class);

    /**
     * Discord command prefix
     */
    public static final ConfigKey commandPrefixKey = new ConfigKey("discord.oauth2.commandprefix", "!bot", String.class);

    /**
     * Discord gateway connect active flag
     */
    public static final ConfigKey activeKey = new ConfigKey("discord.active", "false", Boolean.class);

    /**
     * The current webhooks.
     */
    public static final ConfigKey webhooksKey = new ConfigKey("discord.webhooks", "[]", DiscordWebhookList.class);

    /**
     * User which is used for bot functions via discord
     */
    public static final ConfigKey botUserKey = new ConfigKey("discord.user", "", String.class);

}
