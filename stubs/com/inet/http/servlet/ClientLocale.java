// Stand-in of the host server's API: the locale of the client that the current thread works for.
package com.inet.http.servlet;

import com.inet.lib.util.Scope;

import java.util.Locale;

public class ClientLocale {
    private static final ThreadLocal<Locale> LOCALE = ThreadLocal.withInitial(Locale::getDefault);

    public static Locale getThreadLocale() {
        return LOCALE.get();
    }

    /** Sets the thread's locale until the scope is closed. */
    public static Scope scope(Locale locale) {
        Locale previous = LOCALE.get();
        LOCALE.set(locale);
        return () -> LOCALE.set(previous);
    }
}
