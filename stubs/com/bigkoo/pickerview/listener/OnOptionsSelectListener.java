/*
 * Replacement for the bigkoo Android-PickerView library (not served): told the chosen index of
 * each column (0 for an unused column) when the user confirms an options picker; v is the confirm
 * button.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
