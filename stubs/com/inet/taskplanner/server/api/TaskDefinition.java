// Stand-in of the host server's API: a task with its result actions.
package com.inet.taskplanner.server.api;

import com.inet.taskplanner.server.api.action.ResultActionDefinition;

import java.util.ArrayList;
import java.util.List;

public class TaskDefinition {
    private final List<ResultActionDefinition> resultActions = new ArrayList<>();

    /** The task's own list, not a copy. */
    public List<ResultActionDefinition> getResultActions() {
        return resultActions;
    }

    public void addResultAction(ResultActionDefinition action) {
        resultActions.add(action);
    }

    public void removeResultAction(ResultActionDefinition action) {
        resultActions.remove(action);
    }
}
