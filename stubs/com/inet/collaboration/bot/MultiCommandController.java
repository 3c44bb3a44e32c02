// Stand-in of the host server's API: the multi-step commands in progress; no command of this server takes several steps.
package com.inet.collaboration.bot;

public class MultiCommandController {
    private static final MultiCommandController INSTANCE = new MultiCommandController();

    public static MultiCommandController getInstance() {
        return INSTANCE;
    }

    public MultiCommand getRunningMultiCommandFor(BotCommandContext ctx) {
        return null;
    }
}
