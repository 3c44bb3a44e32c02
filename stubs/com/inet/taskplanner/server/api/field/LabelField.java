// Stand-in of the host server's API: a text shown on the page.
package com.inet.taskplanner.server.api.field;

public class LabelField extends Field {
    private final String value;

    public LabelField(String key, String label, String value) {
        super(key, label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
