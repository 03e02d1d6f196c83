// Stand-in for the DiscreteScrollView library (com.yarolegovich, not served by any registry): a
// centring item picker on the support library's RecyclerView.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item by how far it stands from the centre: position 0 is centred, -1 and 1 are a whole
 * item to the left and to the right.
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
