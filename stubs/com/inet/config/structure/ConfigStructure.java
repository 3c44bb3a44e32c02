// Stand-in of the host server's API: the configuration page.
package com.inet.config.structure;

public interface ConfigStructure {
    /** Whether a provider stored a value itself or leaves it to the default save. */
    enum SaveState {
        SAVE, NONE
    }
}
