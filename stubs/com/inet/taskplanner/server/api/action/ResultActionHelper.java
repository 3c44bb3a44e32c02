// Stand-in of the host server's API: helpers of result actions.
package com.inet.taskplanner.server.api.action;

import com.inet.http.servlet.ClientLocale;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class ResultActionHelper {
    public String getCurrentDate() {
        return DateFormat.getDateInstance(DateFormat.SHORT, ClientLocale.getThreadLocale()).format(new Date());
    }

    public String getCurrentTime() {
        return DateFormat.getTimeInstance(DateFormat.SHORT, ClientLocale.getThreadLocale()).format(new Date());
    }

    /** The property's value, or "" when it is missing or empty. */
    public static String getNonEmptyProperty(Map<String, String> properties, String key) {
        return getNonEmptyProperty(properties, key, "");
    }

    /** The property's value, or the default when it is missing or empty. */
    public static String getNonEmptyProperty(Map<String, String> properties, String key, String defaultValue) {
        String value = properties.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
