// Stand-in of the host server's API: a search for a text.
package com.inet.search.command;

public class SearchCommand {
    private final String text;
    private int resultLimit = Integer.MAX_VALUE;

    SearchCommand(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getResultLimit() {
        return resultLimit;
    }

    public void setResultLimit(int resultLimit) {
        this.resultLimit = resultLimit;
    }
}
