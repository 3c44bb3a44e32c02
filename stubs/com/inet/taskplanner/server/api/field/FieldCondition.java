// Stand-in of the host server's API: when a field is shown, by the value of another.
package com.inet.taskplanner.server.api.field;

public class FieldCondition {
    /** How the other field's value is compared. */
    public enum OP {
        startswith, equals
    }

    private final String action;
    private final Field field;
    private final OP op;
    private final String value;

    private FieldCondition(String action, Field field, OP op, String value) {
        this.action = action;
        this.field = field;
        this.op = op;
        this.value = value;
    }

    public static FieldCondition visible(Field field, OP op, String value) {
        return new FieldCondition("visible", field, op, value);
    }
}
