/*
 * Replacement for the permission library com.yanzhenjie:permission (see Action): asks for run-time
 * permissions with the platform's requestPermissions and reports the outcome to the given actions.
 */
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public class AndPermission {
    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public PermissionRequest runtime() {
        return new PermissionRequest(context);
    }
}
