// Stand-in of the host server's API: a logger, handed on to java.util.logging.
package com.inet.logging;

import java.util.logging.Level;

public class Logger {
    private final java.util.logging.Logger logger;

    Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void error(Object message) {
        log(Level.SEVERE, message);
    }

    public void info(Object message) {
        log(Level.INFO, message);
    }

    public void debug(Object message) {
        log(Level.FINE, message);
    }

    private void log(Level level, Object message) {
        if (message instanceof Throwable) {
            logger.log(level, String.valueOf(message), (Throwable)message);
        } else {
            logger.log(level, String.valueOf(message));
        }
    }
}
