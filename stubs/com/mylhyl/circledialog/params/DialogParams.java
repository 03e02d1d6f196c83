/*
 * Replacement for the mylhyl circledialog library (not served): the members the app calls.
 */
package com.mylhyl.circledialog.params;

public class DialogParams {
    /** Window animation style of the dialog; 0 keeps the default. */
    public int animStyle;
}
