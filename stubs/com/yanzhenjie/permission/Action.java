/*
 * Replacement for the permission library com.yanzhenjie:permission. Its served 2.0 releases need
 * androidx AppCompat with its resources, which clash with the support library this app is built on.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
