// Stand-in of the host server's API: what a task does with the results of its job.
package com.inet.taskplanner.server.api.action;

import com.inet.taskplanner.server.api.error.TaskExecutionException;
import com.inet.taskplanner.server.api.job.JobResultContainer;

import java.util.List;

public abstract class ResultAction {
    private int progress;

    public abstract void handle(List<JobResultContainer> results) throws TaskExecutionException;

    public abstract void stopRequested();

    protected void setProgress(int progress) {
        this.progress = progress;
    }
}
