// Stand-in of the host server's API: creates the result actions of one extension name.
package com.inet.taskplanner.server.api.action;

import com.inet.id.GUID;
import com.inet.taskplanner.server.api.common.SummaryInfo;
import com.inet.taskplanner.server.api.error.ValidationException;
import com.inet.taskplanner.server.api.result.ResultFlavor;

import java.util.List;

public abstract class ResultActionFactory<T extends ResultAction> {
    private final String extensionName;

    public ResultActionFactory(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getExtensionName() {
        return extensionName;
    }

    /** The host's part: creates the action of a definition to run it. */
    public T createInstance(ResultActionDefinition definition, GUID id) {
        return createInstanceFrom(definition, id);
    }

    public abstract List<ResultFlavor> getSupportedFlavors(ResultActionDefinition definition);

    public abstract SummaryInfo getSummary(ResultActionDefinition definition);

    protected abstract T createInstanceFrom(ResultActionDefinition definition, GUID id);

    public abstract void validate(ResultActionDefinition definition, GUID id) throws ValidationException;

    public abstract ResultActionInfo getInformation(GUID id);
}
