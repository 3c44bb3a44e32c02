// Stand-in of the host server's API: a setup step failed.
package com.inet.setupwizard.api;

public class StepExecutionException extends Exception {
}
