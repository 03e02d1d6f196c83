// Stand-in for PermissionsDispatcher's annotations (its releases on Maven Central are built on androidx;
// this app uses the support library): the generated-style dispatcher next to the activity does the work.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose permission methods a dispatcher class routes.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
