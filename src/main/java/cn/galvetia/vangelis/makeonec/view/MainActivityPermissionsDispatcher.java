/*
 * Routes MainActivity's request for five runtime permissions. When all are already granted it
 * calls getMultiPermissions directly; when a rationale is due it hands the activity a
 * PermissionRequest; otherwise it asks the system. The system's answer comes back through
 * onRequestPermissionsResult, which picks the activity's granted, never-ask-again or denied
 * method.
 */
package cn.galvetia.vangelis.makeonec.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult; results with any other code are ignored.
   */
  private static final int REQUEST_GETMULTIPERMISSIONS = 0;

  private static final String[] PERMISSION_GETMULTIPERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};

  private MainActivityPermissionsDispatcher() {
  }

  static void getMultiPermissionsWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMULTIPERMISSIONS)) {
      target.getMultiPermissions();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTIPERMISSIONS)) {
      target.showMultiPermissions(new MainActivityGetMultiPermissionsPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTIPERMISSIONS, REQUEST_GETMULTIPERMISSIONS);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETMULTIPERMISSIONS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getMultiPermissions();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTIPERMISSIONS)) {
          target.neverAskAgainMultiPermissions();
        } else {
          target.deniedMultiPermissions();
        }
        break;
      default:
        break;
    }
  }

  private static final class MainActivityGetMultiPermissionsPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive; both methods do nothing
     * once it has been collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private MainActivityGetMultiPermissionsPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTIPERMISSIONS, REQUEST_GETMULTIPERMISSIONS);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.deniedMultiPermissions();
    }
  }
}
