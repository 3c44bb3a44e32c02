// Stand-in of the host server's API: a setup step that runs without asking the user.
package com.inet.setupwizard.api;

import com.inet.logging.LogManager;
import com.inet.shared.utils.Version;

import java.util.function.Consumer;

public abstract class AutoSetupStep implements SetupStep {
    /** How often the wizard runs a step. */
    public enum ExecutionRestriction {
        ONLY_ONCE, ALWAYS
    }

    public abstract StepKey stepKey();

    public abstract ExecutionRestriction getExecutionRestriction();

    public abstract SetupStepPriority getPriority();

    public abstract Version getMigrationVersion();

    public abstract InfoMessageGetter getExecutionInfoMessage(StepConfiguration configuration);

    /** Takes the progress messages of the running step. */
    public Consumer<String> getStepExecutionProgressListener() {
        return message -> LogManager.getLogger("SetupWizard").info(message);
    }
}
