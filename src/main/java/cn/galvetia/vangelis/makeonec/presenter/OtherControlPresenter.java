/*
 * Presenter that sends avatar image work, app version checks, the OTA firmware check and download,
 * and the app start-up request to the model, then passes each result to the view interface
 * registered for that feature. Each view field starts as null and is set only through its setter.
 * The callbacks read that field directly, so its setter must be called before the matching
 * request, or the callback throws a NullPointerException. otaCheckUpdate chains three steps: the
 * model's check, a Retrofit download through mService, and writeFileToLocal, which streams the
 * body to external storage.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.other.AppInitEnity;
import cn.galvetia.vangelis.makeonec.enity.other.ImgUploadEnity;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.other.IAppInitView;
import cn.galvetia.vangelis.makeonec.model.other.IAvatorStatusListener;
import cn.galvetia.vangelis.makeonec.model.other.IOtherControlModel;
import cn.galvetia.vangelis.makeonec.model.other.IUploadImageView;
import cn.galvetia.vangelis.makeonec.model.other.OtherControlModel;
import cn.galvetia.vangelis.makeonec.model.other.otacheckupdate.IOtaCheckUpdateView;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.IUpdateAppView;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.IUpdateVersionView;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.UpdateVersionStatusListener;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherControlPresenter {
    private IUploadImageView mUploadImageView;
    private Context mContext;
    private IOtherControlModel mOtherControlModel;
    private IUpdateVersionView mUpdateVerisonView;
    private IUpdateAppView mUpdateAppView;
    private IOtaCheckUpdateView mOtaCheckUpdate;
    private IAppInitView mAppInitView;
    /**
     * Fetched once when the presenter is built and used only by otaCheckUpdate for the raw
     * firmware download.
     */
    private final MakeOneService mService = InitRetrofit.getMakeOneService();

    public OtherControlPresenter(Activity activity) {
        mContext = activity;
        // The activity is kept as the Context and is also handed to the model.
        mOtherControlModel = new OtherControlModel(activity);
    }

    public void setUploadImageListener(IUploadImageView imageListener) {
        mUploadImageView = imageListener;
    }

    public void setUpdateVersionListener(IUpdateVersionView listener) {
        mUpdateVerisonView = listener;
    }

    public void setUpdateAppView(IUpdateAppView listener) {
        mUpdateAppView = listener;
    }

    public void setOtaCheckUpdateView(IOtaCheckUpdateView listener) {
        mOtaCheckUpdate = listener;
    }

    public void setAppInitView(IAppInitView listener) {
        mAppInitView = listener;
    }

    public void uploadImage(String imageUrl) {
        mOtherControlModel.uploadImage(imageUrl, new HttpRequestStatusListener<ImgUploadEnity>() {
            @Override
            public void success(ImgUploadEnity t) {
                // Only the image URL is passed on, not the whole entity.
                mUploadImageView.uploadImageSuccess(t.getImgUrl());
            }

            @Override
            public void error(int code, String error) {
                mUploadImageView.uploadImageError(error);
            }
        });
    }

    public void cropRawPhoto(Uri uri) {
        mOtherControlModel.cropRawPhoto(uri);
    }

    public void setImageToHeadView(Intent intent) {
        // The model reports back through two callbacks, a bitmap with its uri and the saved
        // image's path, and both go to mUploadImageView, so setUploadImageListener must have been
        // called first.
        mOtherControlModel.setImageToHeadView(intent, new IAvatorStatusListener() {
            @Override
            public void getBitmap(Bitmap bitmap, String uri) {
                mUploadImageView.getBitmap(bitmap, uri);
            }

            @Override
            public void saveBitmapSuccess(String url) {
                mUploadImageView.saveBitmapSuccess(url);
            }
        });
    }

    public void choseHeadImageFromCameraCapture() {
        mOtherControlModel.choseHeadImageFromCameraCapture();
    }

    public void choseHeadImageFromGallery() {
        mOtherControlModel.choseHeadImageFromGallery();
    }

    public void updateVersion(String url, boolean hideDialogOnDownloading, int topPic) {
        // The arguments go to the model unchanged, and the listener relays each of its four stages
        // to mUpdateVerisonView.
        mOtherControlModel.updateVersion(url,
                hideDialogOnDownloading, topPic, new UpdateVersionStatusListener() {
                    @Override
                    public void onRequestBefore() {
                        mUpdateVerisonView.onRequestBefore();
                    }

                    @Override
                    public void onRequestAfter() {
                        mUpdateVerisonView.onRequestAfter();
                    }

                    @Override
                    public void hasNewVersion(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        mUpdateVerisonView.hasNewVersion(updateApp, updateAppManager);
                    }

                    @Override
                    public void noNewApp() {
                        mUpdateVerisonView.noNewApp();
                    }
                });
    }

    /**
     * 从服务器更新App
     */
    public void updateApp() {
        // This is a separate path from updateVersion: a plain server request whose entity or error
        // message goes to mUpdateAppView.
        mOtherControlModel.updateVersionFromServer(new HttpRequestStatusListener<VersionUpdateEnity>() {
            @Override
            public void success(VersionUpdateEnity t) {
                mUpdateAppView.updateAppSuccess(t);
            }

            @Override
            public void error(int code, String error) {
                mUpdateAppView.updateAppError(error);
            }
        });
    }

    /**
     * OTA升级
     */
    public void otaCheckUpdate() {
        mOtherControlModel.otaCheckUpdateFromServer(new HttpRequestStatusListener<OtaCheckUpdateEnity>() {
            @Override
            public void success(OtaCheckUpdateEnity t) {
                // The view hears about the check result before the download starts, and the
                // download URL is read from the same entity.
                mOtaCheckUpdate.otacheckUpdateSuccess(t);
                Call<ResponseBody> call = mService.otaDownload(t.getDownload_url());

                // enqueue returns at once, and the file is written later from the callback.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit calls onResponse for any HTTP reply, including 4xx and 5xx, so
                        // writeFileToLocal has to check the body itself.
                        writeFileToLocal(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // onFailure covers transport failures where no HTTP response arrived, such
                        // as no network or a timeout.
                        mOtaCheckUpdate.writeFileError(t.getMessage());
                    }
                });
            }

            @Override
            public void error(int code, String error) {
                mOtaCheckUpdate.otacheckUpdateError(error);
            }
        });
    }

    /**
     * Writes the response body to a fixed file in the external storage root, replacing any earlier
     * content because the stream is not opened in append mode, then reports either
     * writeFileSuccess or writeFileError.
     */
    private void writeFileToLocal(Response<ResponseBody> response) {
        // 错误响应没有响应体
        if (response.body() == null) {
            // For non-2xx replies Retrofit leaves body() null and puts the content in errorBody(),
            // so the HTTP status message is passed on instead.
            mOtaCheckUpdate.writeFileError(response.message());
            return;
        }
        //创建存放文件的地址
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "do_not_delete.bin_ota");
        // try-with-resources closes the three streams in reverse order even if the copy throws.
        try (InputStream is = response.body().byteStream();
             FileOutputStream fos = new FileOutputStream(file);
             BufferedInputStream bis = new BufferedInputStream(is)) {
            byte[] buffer = new byte[1024];                    //读取缓冲区
            int len;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written; a 2500-byte body is copied as 1024, 1024, then 452.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);                    //写入文件
                fos.flush();
            }
            fos.close();
            bis.close();
            is.close();
            // Reached only after the whole body has been copied without an IOException.
            mOtaCheckUpdate.writeFileSuccess();

        } catch (IOException e) {
            // Covers failing to open the file as well as a read or write error partway through; a
            // partly written file is left on disk.
            e.printStackTrace();
            mOtaCheckUpdate.writeFileError(e.getMessage());
        }
    }

    /**
     * 请求App初始化信息
     */
    public void getAppInitResource() {
        mOtherControlModel.appInitResource(new HttpRequestStatusListener<AppInitEnity>() {
            @Override
            public void success(AppInitEnity t) {
                // Only shop_url is passed on; the other fields of AppInitEnity are not used here.
                String shopUrl = t.getShop_url();
                mAppInitView.appInitSuccess(shopUrl);
            }

            @Override
            public void error(int code, String error) {
                // Unlike the other error paths in this class, the numeric code is passed to the
                // view as well.
                mAppInitView.appInitError(code, error);
            }
        });
    }
}
