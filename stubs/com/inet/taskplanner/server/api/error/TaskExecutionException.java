// Stand-in of the host server's API: a task failed.
package com.inet.taskplanner.server.api.error;

public class TaskExecutionException extends Exception {
    private final int code;

    public TaskExecutionException(Throwable cause) {
        this(-1, cause.getMessage(), cause);
    }

    public TaskExecutionException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
