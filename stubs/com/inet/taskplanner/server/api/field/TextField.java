// Stand-in of the host server's API: a text input.
package com.inet.taskplanner.server.api.field;

public class TextField extends Field {
    private String placeholder;

    public TextField(String key, String label) {
        super(key, label);
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
