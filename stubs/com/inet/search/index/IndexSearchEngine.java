// Stand-in of the host server's API: a search index over ids.
package com.inet.search.index;

import com.inet.id.GUID;
import com.inet.search.command.SearchCommand;

import java.util.Set;

public interface IndexSearchEngine {
    Set<GUID> simpleSearch(SearchCommand command);
}
