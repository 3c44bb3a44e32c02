// Stand-in of the host server's API: the key of a setup step.
package com.inet.setupwizard.api;

public class StepKey {
    private final String key;

    public StepKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
