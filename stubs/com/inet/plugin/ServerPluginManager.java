// Stand-in of the host server's API: the loaded plugins and the extensions they registered.
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerPluginManager {
    private static final ServerPluginManager INSTANCE = new ServerPluginManager();

    private final Map<String, ServerPluginDescription> plugins = new HashMap<>();
    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    public static ServerPluginManager getInstance() {
        return INSTANCE;
    }

    /** The host's part: a plugin of this id and version is loaded. */
    public synchronized void addPlugin(String id, String version) {
        plugins.put(id, new ServerPluginDescription(version));
    }

    /** The host's part: forgets all plugins and extensions. */
    public synchronized void clear() {
        plugins.clear();
        extensions.clear();
    }

    public synchronized <T> void register(Class<T> type, T extension) {
        extensions.computeIfAbsent(type, t -> new ArrayList<>()).add(extension);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> get(Class<T> type) {
        return new ArrayList<>((List<T>)extensions.getOrDefault(type, new ArrayList<>()));
    }

    public synchronized boolean isPluginLoaded(String id) {
        return plugins.containsKey(id);
    }

    public void runIfPluginLoaded(String id, Executable executable) {
        if (isPluginLoaded(id)) {
            executable.execute();
        }
    }

    public synchronized ServerPluginDescription getPluginDescription(String id) {
        return plugins.get(id);
    }
}
