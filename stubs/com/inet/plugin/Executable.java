// Stand-in of the host server's API.
package com.inet.plugin;

public interface Executable {
    void execute();
}
