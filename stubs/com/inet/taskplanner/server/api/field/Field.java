// Stand-in of the host server's API: an input of a result action on the task planner's page.
package com.inet.taskplanner.server.api.field;

public class Field {
    private final String key;
    private final String label;

    public Field(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
