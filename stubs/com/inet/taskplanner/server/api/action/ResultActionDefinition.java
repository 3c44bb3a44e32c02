// Stand-in of the host server's API: a result action as stored in a task.
package com.inet.taskplanner.server.api.action;

import java.util.Map;

public class ResultActionDefinition {
    private final String extensionName;
    private final Map<String, String> properties;

    public ResultActionDefinition(String extensionName, Map<String, String> properties) {
        this.extensionName = extensionName;
        this.properties = properties;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
