// Stand-in for the update_app library (com.vector.update_app, not served by any registry): the
// members the app calls, written from its calls.
package com.vector.update_app.utils;

import android.graphics.Color;

import java.util.Random;

/**
 * Colours for the update dialog's theme.
 */
public class ColorUtil {

    private static final Random RANDOM = new Random();

    /** An opaque colour of random red, green and blue. */
    public static int getRandomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
