/*
 * Caches the app's private files directory in SOURCE_DIR, which stays null until init runs.
 */
package cn.galvetia.vangelis.makeonec.model;

import android.content.Context;

import java.io.File;

public class FileManager {

    public static File SOURCE_DIR = null;

    public static void init(Context context) {
        SOURCE_DIR = context.getFilesDir();
    }

}
