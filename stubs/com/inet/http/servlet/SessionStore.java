// Stand-in of the host server's API: the request of the current thread; this server answers no requests.
package com.inet.http.servlet;

public class SessionStore {
    /** The server's root URL as the current request reached it, null outside a request. */
    public static String getRootURL() {
        return null;
    }
}
