// Stand-in of the host server's API: hands the loggers on to java.util.logging.
package com.inet.logging;

public class LogManager {
    public static Logger getLogger(String name) {
        return new Logger(java.util.logging.Logger.getLogger(name));
    }

    public static Logger getConfigLogger() {
        return getLogger("Configuration");
    }
}
