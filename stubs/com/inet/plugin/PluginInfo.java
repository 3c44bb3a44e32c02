// Stand-in of the host server's API: the description of a plugin that the server reads when it loads it.
package com.inet.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginInfo {
    String id();

    String version();

    String group() default "";

    String dependencies() default "";

    String optionalDependencies() default "";

    String packages() default "";

    String external() default "";

    String internal() default "";

    String initAfter() default "";

    String icon() default "";

    String flags() default "";
}
