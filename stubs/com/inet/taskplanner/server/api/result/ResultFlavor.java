// Stand-in of the host server's API: the kinds of results of a job.
package com.inet.taskplanner.server.api.result;

public enum ResultFlavor {
    NONE, FILE
}
