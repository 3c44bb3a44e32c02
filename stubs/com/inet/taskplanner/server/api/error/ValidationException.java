// Stand-in of the host server's API: a definition holds an error of the user.
package com.inet.taskplanner.server.api.error;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
