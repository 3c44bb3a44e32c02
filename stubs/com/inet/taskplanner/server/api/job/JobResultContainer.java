// Stand-in of the host server's API: the results of a task's job.
package com.inet.taskplanner.server.api.job;

import com.inet.taskplanner.server.api.result.Result;
import com.inet.taskplanner.server.api.result.ResultFlavor;

import java.util.List;
import java.util.stream.Collectors;

public class JobResultContainer {
    private final List<Result> results;

    public JobResultContainer(List<Result> results) {
        this.results = results;
    }

    public List<Result> getResults(ResultFlavor flavor) {
        return results.stream().filter(r -> r.getFlavor() == flavor).collect(Collectors.toList());
    }
}
