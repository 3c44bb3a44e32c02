// Stand-in of the host server's API: the configuration of a setup step.
package com.inet.setupwizard.api;

public interface StepConfiguration {
}
