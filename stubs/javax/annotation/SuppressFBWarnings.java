// Stand-in of the host server's API: the SpotBugs suppression annotation.
package javax.annotation;

public @interface SuppressFBWarnings {
    String[] value() default {};

    String justification() default "";
}
