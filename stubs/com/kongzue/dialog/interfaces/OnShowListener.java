/*
 * Replacement for the kongzue dialog library (not served): told when a dialog is on screen, with
 * the Android dialog that shows it.
 */
package com.kongzue.dialog.interfaces;

import android.app.Dialog;

public interface OnShowListener {
    void onShow(Dialog dialog);
}
