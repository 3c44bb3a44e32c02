// Stand-in of the host server's API: collects the help pages of the plugins.
package com.inet.plugin;

import com.inet.plugin.help.HelpProviderImpl;

import java.util.ArrayList;
import java.util.List;

public class HelpProviderContainer {
    private final List<HelpProviderImpl> providers = new ArrayList<>();

    public void add(HelpProviderImpl provider) {
        providers.add(provider);
    }

    /** The page of a provider that belongs to the plugin named dependency. */
    public void add(HelpProviderImpl provider, String dependency) {
        providers.add(provider);
    }
}
