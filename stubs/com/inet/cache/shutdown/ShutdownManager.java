// Stand-in of the host server's API: runs tasks when the server stops.
package com.inet.cache.shutdown;

public class ShutdownManager {
    public static void add(Runnable task) {
        Runtime.getRuntime().addShutdownHook(new Thread(task));
    }
}
