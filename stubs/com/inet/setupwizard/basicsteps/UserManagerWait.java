// Stand-in of the host server's API: waits until the user manager is ready; the stand-in's users always are.
package com.inet.setupwizard.basicsteps;

import com.inet.setupwizard.api.SetupStep;

import java.util.function.Consumer;

public class UserManagerWait {
    public static void waitForUserManagerVeto(Consumer<String> progressListener, SetupStep step) {
    }
}
