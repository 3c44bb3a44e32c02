// Stand-in of the host server's API: the configuration of a step that has none.
package com.inet.setupwizard.api;

public class EmptyStepConfig implements StepConfiguration {
}
