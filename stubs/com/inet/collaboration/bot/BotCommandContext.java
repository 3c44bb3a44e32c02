// Stand-in of the host server's API: where a chat message came from.
package com.inet.collaboration.bot;

public class BotCommandContext {
    private final String channelId;
    private final String messageId;
    private final String userId;

    public BotCommandContext(String channelId, String messageId, String userId) {
        this.channelId = channelId;
        this.messageId = messageId;
        this.userId = userId;
    }
}
