/*
 * Replacement for the mylhyl circledialog library (not served): the members the app calls.
 */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public abstract class ConfigDialog {
    public abstract void onConfig(DialogParams params);
}
