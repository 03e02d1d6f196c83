/*
 * Replacement for the kongzue dialog library (not served): the look a dialog is drawn in. The app
 * only picks STYLE_IOS: a white rounded card, centred title and message, buttons side by side.
 */
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }
}
