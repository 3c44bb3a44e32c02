// Stand-in of the host server's API: where a step runs among the others.
package com.inet.setupwizard.api;

public class SetupStepPriority {
    private final int value;

    public SetupStepPriority(int value) {
        this.value = value;
    }
}
