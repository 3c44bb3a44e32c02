// Stand-in of the host server's API: writes a bot command's answer in the chat's own form.
package com.inet.collaboration.bot;

import java.util.List;

public interface BotResponseFormatter {
    void formatResponse(String text);

    void formatResponse(String title, String intro, List<BotResponseField> fields);

    /** A labelled value of an answer. */
    class BotResponseField {
        private final String label;
        private final BotResponseValue value;

        public BotResponseField(String label, BotResponseValue value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public BotResponseValue getValue() {
            return value;
        }
    }

    /** A text value. */
    class BotResponseValue {
        private final String value;

        public BotResponseValue(String value) {
            this.value = value;
        }

        public String getStringValue() {
            return value;
        }
    }

    /** A link value. */
    class BotResponseLinkValue extends BotResponseValue {
        public BotResponseLinkValue(String url) {
            super(url);
        }

        public String getURL() {
            return getStringValue();
        }
    }
}
