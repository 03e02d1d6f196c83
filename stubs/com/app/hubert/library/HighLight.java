// Stand-in for the NewbieGuide library (com.app.hubert, not served by any registry): a first-use
// guide drawn over the screen on Android's own views.
package com.app.hubert.library;

import android.view.View;

/**
 * A view the guide leaves uncovered, and the shape of the hole around it.
 */
public class HighLight {

    public enum Type {
        RECTANGLE
    }

    final View view;
    final Type type;

    HighLight(View view, Type type) {
        this.view = view;
        this.type = type;
    }
}
