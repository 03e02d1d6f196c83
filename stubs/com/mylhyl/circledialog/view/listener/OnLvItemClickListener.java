/*
 * Replacement for the mylhyl circledialog library (not served): the members the app calls.
 */
package com.mylhyl.circledialog.view.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnLvItemClickListener {
    /** @return true to close the dialog */
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
