// Stand-in of the host server's API.
package com.inet.lib.util;

import java.util.Locale;

public class LocaleUtils {
    /** The locale of a tag such as "de", "en-US" or "en_US". */
    public static Locale valueOf(String tag) {
        return Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
