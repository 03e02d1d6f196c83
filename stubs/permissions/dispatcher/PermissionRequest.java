// Stand-in for PermissionsDispatcher's runtime (its releases on Maven Central are built on androidx;
// this app uses the support library).
package permissions.dispatcher;

/**
 * Handed to an @OnShowRationale method: proceed asks the system for the permissions, cancel
 * gives up as if they were denied.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
