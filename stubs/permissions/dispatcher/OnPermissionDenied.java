// Stand-in for PermissionsDispatcher's annotations (its releases on Maven Central are built on androidx;
// this app uses the support library): the generated-style dispatcher next to the activity does the work.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that runs when the user denies the permissions in value.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
