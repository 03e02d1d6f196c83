/*
 * Contract for image upload, avatar picking, cropping and saving, app and OTA update checks, and
 * init resource loading. The avatar methods form a chain: a gallery or camera pick, then a crop,
 * then setImageToHeadView, which compresses and saves the result. Network results come back
 * through HttpRequestStatusListener callbacks.
 */
package cn.galvetia.vangelis.makeonec.model.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.other.AppInitEnity;
import cn.galvetia.vangelis.makeonec.enity.other.ImgUploadEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.UpdateVersionStatusListener;

/**
 * 接口
 */
public interface IOtherControlModel {

    /**
     * 上传图片
     * @param imageUrl
     * @param listener
     */
    void uploadImage(String imageUrl, HttpRequestStatusListener<ImgUploadEnity> listener);

    /**
     * Expects the URI of the picked or captured image, and starts the crop screen for it.
     */
    void cropRawPhoto(Uri uri);

    void compressAvatar(Bitmap photo,String imageUrl,IAvatorStatusListener iAvatorStatusListener);

    void choseHeadImageFromGallery();

    void choseHeadImageFromCameraCapture();

    /**
     * The update check result arrives through the listener rather than as a return value.
     */
    void updateVersion(String version,boolean isForce, int topPic, UpdateVersionStatusListener listener);

    void updateVersionFromServer(HttpRequestStatusListener<VersionUpdateEnity> listener);

    void otaCheckUpdateFromServer(HttpRequestStatusListener<OtaCheckUpdateEnity> listener);

    void appInitResource(HttpRequestStatusListener<AppInitEnity> listener);

    /**
     * Must follow cropRawPhoto, because it reads the image that the crop wrote.
     */
    void setImageToHeadView(Intent data, IAvatorStatusListener iAvatorStatusListener);
}
