// Stand-in of the host server's API: a bot command that takes several messages.
package com.inet.collaboration.bot;

public interface MultiCommand {
    boolean isFinished(BotCommandContext ctx);

    void handleNextStep(BotCommandContext ctx, String input, BotResponseFormatter formatter);
}
