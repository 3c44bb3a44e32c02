// Stand-in of the host server's API: the texts of a resource bundle in the client's locale.
package com.inet.classloader;

import com.inet.http.servlet.ClientLocale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18nMessages {
    private final String bundleName;
    private final ClassLoader loader;

    public I18nMessages(String bundleName, Class<?> owner) {
        this.bundleName = bundleName;
        this.loader = owner.getClassLoader();
    }

    public String getMsg(String key, Object... args) {
        Locale locale = ClientLocale.getThreadLocale();
        return new MessageFormat(ResourceBundle.getBundle(bundleName, locale, loader).getString(key), locale).format(args);
    }
}
