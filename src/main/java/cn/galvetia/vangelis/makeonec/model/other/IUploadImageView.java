/*
 * Callbacks for an avatar upload's result and for the local save and decode steps.
 */
package cn.galvetia.vangelis.makeonec.model.other;

import android.graphics.Bitmap;

public interface IUploadImageView {
    void uploadImageSuccess(String imageUrl);
    void uploadImageError(String msg);
    void saveBitmapSuccess(String imageUrl);
    void getBitmap(Bitmap bitmap,String imageUrl);
}
