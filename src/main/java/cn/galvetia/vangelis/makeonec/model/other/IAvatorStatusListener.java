/*
 * Callbacks for a saved avatar file and a decoded avatar bitmap.
 */
package cn.galvetia.vangelis.makeonec.model.other;

import android.graphics.Bitmap;

public interface IAvatorStatusListener {
    void saveBitmapSuccess(String imageUrl);
    void getBitmap(Bitmap bitmap,String imageUrl);
}
