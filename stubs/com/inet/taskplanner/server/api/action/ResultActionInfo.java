// Stand-in of the host server's API: what the task planner's page shows of a result action.
package com.inet.taskplanner.server.api.action;

import com.inet.taskplanner.server.api.field.Field;

import java.net.URL;
import java.util.List;

public class ResultActionInfo {
    private final String extensionName;
    private final String displayName;
    private final String description;
    private final URL icon;
    private final String helpKey;
    private final List<Field> fields;
    private final List<String> placeholders;

    public ResultActionInfo(String extensionName, String displayName, String description, URL icon, String helpKey, List<Field> fields,
            List<String> placeholders) {
        this.extensionName = extensionName;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
        this.helpKey = helpKey;
        this.fields = fields;
        this.placeholders = placeholders;
    }

    public URL getIcon() {
        return icon;
    }

    public List<Field> getFields() {
        return fields;
    }
}
