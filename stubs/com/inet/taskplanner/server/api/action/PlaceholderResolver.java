// Stand-in of the host server's API: replaces the placeholders {name} of a text.
package com.inet.taskplanner.server.api.action;

import java.util.HashMap;
import java.util.Map;

public class PlaceholderResolver {
    private final String text;
    private final Map<String, String> metaData = new HashMap<>();

    public PlaceholderResolver(String text) {
        this.text = text;
    }

    public PlaceholderResolver addMetaData(Map<String, String> values) {
        metaData.putAll(values);
        return this;
    }

    public String resolve() {
        String result = text;
        for (Map.Entry<String, String> entry : metaData.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }
}
