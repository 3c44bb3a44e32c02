// Stand-in of the host server's API: a step that the setup wizard runs when the server starts.
package com.inet.setupwizard.api;

import java.util.Map;

public interface SetupStep {
    String getStepDisplayName();

    boolean hasPendingTasks();

    void execute(StepConfiguration configuration, Map<String, String> storage) throws StepExecutionException;
}
