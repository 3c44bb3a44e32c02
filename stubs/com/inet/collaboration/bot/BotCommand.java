// Stand-in of the host server's API: a chat bot command, registered by other plugins of the server.
package com.inet.collaboration.bot;

import java.util.List;

public interface BotCommand {
    List<String> getSyntaxExamples();

    String getHelpDescription();

    boolean canHandle(BotCommandContext ctx, String input);

    void respondToCommand(BotCommandContext ctx, String input, BotResponseFormatter formatter);
}
