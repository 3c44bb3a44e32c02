// Stand-in of the host server's API: a choice of values.
package com.inet.taskplanner.server.api.field;

import com.inet.config.structure.model.LocalizedKey;

import java.util.List;

public class SelectField extends Field {
    private final List<LocalizedKey> values;
    private String value;

    public SelectField(String key, String label, List<LocalizedKey> values) {
        super(key, label);
        this.values = values;
    }

    public List<LocalizedKey> getValues() {
        return values;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
