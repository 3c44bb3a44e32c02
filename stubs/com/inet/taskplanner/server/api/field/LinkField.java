// Stand-in of the host server's API: a link shown on the page.
package com.inet.taskplanner.server.api.field;

public class LinkField extends Field {
    private final String link;
    private final String text;

    public LinkField(String key, String label, String link, String text) {
        super(key, label);
        this.link = link;
        this.text = text;
    }
}
