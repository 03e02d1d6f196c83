/*
 * Gets a square picture from the camera or the gallery by way of other apps. startCamera or
 * sendIntentToAlbum launches the picker, and the activity forwards its results to
 * handleOnActivityResult. Its private handle starts a 300x300 crop of the taken or chosen picture,
 * and on the crop's own result gives the listener the cropped file. The static authority set by
 * startCamera is shared by the later steps, and one camera file and one crop file in the cache are
 * reused, so a new run overwrites the last picture.
 */
package cn.galvetia.vangelis.makeonec.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照或从相册选图，再裁剪成正方形图片。
 * startCamera / sendIntentToAlbum start the picking; the activity passes every onActivityResult to
 * handleOnActivityResult, which starts the crop after a picture was taken or chosen and reports the
 * cropped file when the crop is done. The files lie in the app's cache directory and reach the camera
 * and crop apps as FileProvider URIs.
 */
public class PictureChoiceCropUtils {
    /**
     * The three request codes differ so handle can tell which step a result belongs to; codes not
     * among them are ignored.
     */
    public static final int REQUEST_CODE_CAMERA = 0x3a01;
    public static final int REQUEST_CODE_ALBUM = 0x3a02;
    public static final int REQUEST_CODE_CROP = 0x3a03;

    private static final String CAMERA_FILE_NAME = "picture_camera.jpg";
    private static final String CROP_FILE_NAME = "picture_crop.jpg";
    /** 裁剪输出的宽高 */
    private static final int CROP_SIZE = 300;

    /**
     * Set only by startCamera; until then getAuthority falls back to the package name plus
     * ".fileProvider".
     */
    private static String authority;

    /**
     * 拍照
     *
     * @param authority the FileProvider authority the photo URI is built with
     */
    public static void startCamera(Activity activity, String authority) {
        PictureChoiceCropUtils.authority = authority;
        File cameraFile = new File(activity.getCacheDir(), CAMERA_FILE_NAME);
        // An old photo is deleted first, so a failed capture can't leave a previous picture behind
        // to be cropped.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        Uri uri = FileProvider.getUriForFile(activity, authority, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Putting the URI in ClipData as well lets the grant flags reach the camera app, which
        // must write the photo there.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册选图
     */
    public static void sendIntentToAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public static void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                              final OnPictureCropResultListner listner) {
        handle(activity, requestCode, resultCode, data, new OnFileCreateSuccessListener() {
            @Override
            public void onFileCreateSuccess(File path) {
                listner.onCropSuccess(path);
            }
        });
    }

    public static void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                              OnFileCreateSuccessListener listener) {
        handle(activity, requestCode, resultCode, data, listener);
    }

    private static void handle(Activity activity, int requestCode, int resultCode, Intent data,
                               OnFileCreateSuccessListener listener) {
        // A cancelled or failed step, such as backing out of the camera, ends the flow without
        // calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                File cameraFile = new File(activity.getCacheDir(), CAMERA_FILE_NAME);
                // The photo is read back from the fixed cache file, not from data, since the
                // camera was told where to write it.
                crop(activity, FileProvider.getUriForFile(activity, getAuthority(activity), cameraFile));
                break;
            case REQUEST_CODE_ALBUM:
                if (data != null && data.getData() != null) {
                    crop(activity, data.getData());
                }
                break;
            case REQUEST_CODE_CROP:
                File cropFile = new File(activity.getCacheDir(), CROP_FILE_NAME);
                // An empty or missing output means the crop app didn't write the file, so the
                // listener is not called.
                if (cropFile.exists() && cropFile.length() > 0) {
                    listener.onFileCreateSuccess(cropFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪成 CROP_SIZE x CROP_SIZE 的 JPEG
     */
    private static void crop(Activity activity, Uri source) {
        File cropFile = new File(activity.getCacheDir(), CROP_FILE_NAME);
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Uri output = FileProvider.getUriForFile(activity, getAuthority(activity), cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image comes back only in the output file, not inside
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Both the source and the output URIs go into ClipData, so the read and write grant flags
        // cover both for the crop app.
        ClipData clipData = ClipData.newRawUri("", source);
        clipData.addItem(new ClipData.Item(output));
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private static String getAuthority(Activity activity) {
        return authority != null ? authority : activity.getPackageName() + ".fileProvider";
    }

    /**
     * 裁剪完成
     */
    public interface OnPictureCropResultListner {
        void onCropSuccess(File croppedImage);
    }

    /**
     * 裁剪后的图片文件已生成
     */
    public interface OnFileCreateSuccessListener {
        void onFileCreateSuccess(File path);
    }
}
