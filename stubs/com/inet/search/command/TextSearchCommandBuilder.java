// Stand-in of the host server's API: builds the search for a text.
package com.inet.search.command;

import com.inet.search.index.IndexSearchEngine;

public class TextSearchCommandBuilder {
    private final String text;

    public TextSearchCommandBuilder(IndexSearchEngine engine, String text) {
        this.text = text;
    }

    public SearchCommand build() {
        return new SearchCommand(text);
    }
}
