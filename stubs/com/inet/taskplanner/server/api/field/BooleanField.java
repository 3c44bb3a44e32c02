// Stand-in of the host server's API: a check box.
package com.inet.taskplanner.server.api.field;

import java.util.List;

public class BooleanField extends Field {
    private List<FieldCondition> conditions;

    public BooleanField(String key, String label) {
        super(key, label);
    }

    public void setConditions(List<FieldCondition> conditions) {
        this.conditions = conditions;
    }
}
