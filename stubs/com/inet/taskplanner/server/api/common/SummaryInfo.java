// Stand-in of the host server's API: the summary of a result action.
package com.inet.taskplanner.server.api.common;

import java.util.List;

public class SummaryInfo {
    private final List<SummaryEntry> entries;

    public SummaryInfo(List<SummaryEntry> entries) {
        this.entries = entries;
    }

    public List<SummaryEntry> getEntries() {
        return entries;
    }
}
