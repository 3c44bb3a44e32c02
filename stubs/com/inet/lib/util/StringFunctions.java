// Stand-in of the host server's API.
package com.inet.lib.util;

public class StringFunctions {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
