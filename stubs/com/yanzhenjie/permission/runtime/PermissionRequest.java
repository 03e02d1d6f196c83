/*
 * Replacement for the permission library com.yanzhenjie:permission (see Action): one request of
 * run-time permissions. Those not yet granted are asked for through a headless fragment of the
 * activity; onGranted runs when all are granted, onDenied with the refused ones otherwise.
 */
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionRequest {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public PermissionRequest permission(String[]... groups) {
        for (String[] group : groups) {
            Collections.addAll(permissions, group);
        }
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = refused(context, permissions);
        if (missing.isEmpty()) {
            deliver(Collections.<String>emptyList());
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "permission_request").commitAllowingStateLoss();
        } else {
            // A context that is not a FragmentActivity gets the missing permissions reported as
            // refused without any prompt, unlike the library, which can ask from any Context.
            deliver(missing);
        }
    }

    void deliver(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) {
                // The whole requested list is passed on, not only the permissions granted by this
                // prompt.
                granted.onAction(permissions);
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    static List<String> refused(Context context, List<String> permissions) {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        return refused;
    }

    /** Asks for the permissions once it is attached, then reports and removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onStart() {
            super.onStart();
            if (request != null) {
                List<String> missing = refused(getContext(), request.permissions);
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permissions[i]);
                }
            }
            PermissionRequest done = request;
            request = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (done != null) {
                done.deliver(refused);
            }
        }
    }
}
