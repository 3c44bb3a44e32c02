// Stand-in of the host server's API: gives the text shown while a step runs.
package com.inet.setupwizard.api;

public interface InfoMessageGetter {
    String getMessage();
}
