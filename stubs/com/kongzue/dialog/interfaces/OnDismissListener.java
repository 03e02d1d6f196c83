/*
 * Replacement for the kongzue dialog library (not served): told when a dialog has closed.
 */
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
