// Stand-in of the host server's API: a result of a job.
package com.inet.taskplanner.server.api.result;

public interface Result {
    ResultFlavor getFlavor();
}
