/*
 * Implements the avatar workflow and several server requests for one Activity. Picking an image
 * from the gallery or camera, then cropping it, starts activities whose results come back under
 * the CODE_* request codes. setImageToHeadView then reads the cropped file through mUritempFile,
 * reports a rounded bitmap and re-saves the image through compressAvatar. Upload and check
 * requests go through the shared MakeOneHttpUtil builder and forward success or error to the
 * caller's listener. The upload also sends token, timestamp and MD5 fields, which getTimeStamp
 * refreshes just before each request.
 */
package cn.galvetia.vangelis.makeonec.model.other;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.eventbus.UpdateVersionModelEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.OtaCheckUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.ota.VersionUpdateEnity;
import cn.galvetia.vangelis.makeonec.enity.other.AppInitEnity;
import cn.galvetia.vangelis.makeonec.enity.other.ImgUploadEnity;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.http.OkGoUpdateHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.other.updateversion.UpdateVersionStatusListener;
import cn.galvetia.vangelis.makeonec.utils.DateUtil;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;
import cn.galvetia.vangelis.makeonec.utils.ImageUtils;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.utils.ColorUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 其他（部分）模块
 */
public class OtherControlModel implements IOtherControlModel {
	/**
	 * Both fields are set to the same Activity: mContext is used for content access and
	 * subscribers, and mActivity for starting activities and package lookups.
	 */
	private Activity mActivity;
	private Context mContext;
    /**
     * Obtained once from getInstance; every request method configures it again with its own
     * setObservable chain.
     */
    private final MakeOneHttpUtil mApiUtils = MakeOneHttpUtil.getInstance();
	private final MakeOneService mService = InitRetrofit.getMakeOneService();
	/**
	 * These three credential fields hold stale values until getTimeStamp runs, so uploadImage
	 * calls it before it builds the request.
	 */
	private String mToken;
	private String mTimetamp;
	private String mMd5;

	/**
	 * Directory where compressAvatar writes; initAvatorTool creates it from path in the
	 * constructor.
	 */
	private File saveCatalog   ;
	/**
	 * External storage root with a trailing separator, the same directory the camera and crop
	 * intents write into.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath() + File.separator;
	/**
	 * One file name is shared by the camera output, the crop output and the compressed save, so
	 * each step overwrites the previous file.
	 */
	public static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/**
	 * The three request codes are distinct (160, 161, 162), so the activity's result handler can
	 * tell which step returned.
	 */
	public static final int CODE_GALLERY_REQUEST = 0xa0;
	public static final int CODE_CAMERA_REQUEST = 0xa1;
	public static final int CODE_RESULT_REQUEST = 0xa2;
	// 裁剪后图片的宽(X)和高(Y),480 X 480的正方形。
	private static int output_X = 480;
	private static int output_Y = 480;
	/**
	 * Set only by cropRawPhoto and read by setImageToHeadView, so the crop must be launched on
	 * this same instance first.
	 */
	private Uri mUritempFile;


	/**
	 * 构造方法
	 *
	 * @param activity
     */
	public OtherControlModel(Activity activity) {
		// The directory check runs once, at construction, before any avatar method can write into
		// it.
		this.mContext = activity;
		this.mActivity = activity;
		initAvatorTool();
	}

	/**
	 * 获取时间戳 返回的是秒数
	 */
	private void getTimeStamp() {
		// The user token is read from Hawk storage and paired with a current timestamp in seconds.
		mToken = Hawk.get("hawk_key_user_token");
		mTimetamp = DateUtil.getSecondTimestamp(new Date());
        // The hash covers the timestamp string followed by the token; timestamp "T" with token "K"
        // hashes "TK".
        mMd5 = EncryptUtils.encryptMD5ToString(mTimetamp + mToken);
	}

	private void initAvatorTool() {
		//1、创建保存图片的目录（SD卡），已经要保存的文件
		saveCatalog = new File(path);
		// mkdirs runs only when the directory is missing; an existing directory is left as it is.
		if (!saveCatalog.exists()){
			saveCatalog.mkdirs();
		}
	}
    /**
     * 上传图片
     */
	@Override
	public void uploadImage(String imageUrl, final HttpRequestStatusListener<ImgUploadEnity> listener) {
		// Refreshes the token, timestamp and MD5 so the request carries a current signature.
		getTimeStamp();
		// imageUrl is a path relative to the external storage root; "temp_head_image.jpg" resolves
		// to the file that compressAvatar saves.
		String path1 = Environment.getExternalStorageDirectory() + File.separator+imageUrl;
		List<File> fileList = new ArrayList<>();
		fileList.add(new File(path1));

		//file转为MultipartBody.Part
		List<MultipartBody.Part> partList = filesToMultipartBodyParts(fileList);
        // Shows a progress dialog, skips caching and forces a fresh request under the
        // "UploadImage" key, tied to the PAUSE event on BaseActivity's lifecycle subject. Both
        // outcomes go straight to the caller's listener.
        mApiUtils.setObservable(mService.imgUpload(mToken,mTimetamp,mMd5, partList))
				.setCacheKey("UploadImage")
				.setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<ImgUploadEnity>(mContext) {
					@Override
					protected void success(ImgUploadEnity imgUploadEnity) {
						listener.success(imgUploadEnity);
					}

					@Override
					protected void error(int err_code, String err_msg) {
						listener.error(err_code, err_msg);
					}
				}).toSubscribe();
	}

    /**
     * 裁剪原始的图片
     */
    @Override
    public void cropRawPhoto(Uri uri) {
        // Uses the system crop action; the cropped image goes to a file rather than back in the
        // result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);

        // Points the crop output at the shared temp file and keeps the URI so that
        // setImageToHeadView can open it afterwards.
        mUritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + File.separator + IMAGE_FILE_NAME);
        intent.putExtra("output", mUritempFile);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // CODE_RESULT_REQUEST tells the caller's result handler that the crop, and not a pick, has
        // returned.
        mActivity.startActivityForResult(intent, OtherControlModel.CODE_RESULT_REQUEST);
    }

    /**
     * 压缩保存图片
      */
    @Override
    public void compressAvatar(Bitmap photo,String imageUrl, IAvatorStatusListener iAvatorStatusListener) {

        FileOutputStream fos = null;
        try {
            // Writes into saveCatalog under the shared name, which replaces the cropped file with
            // this re-encoded copy.
            fos = new FileOutputStream(new File(saveCatalog , IMAGE_FILE_NAME));
            // JPEG at quality 100; the listener hears of success only when compress returns true,
            // and it is not called if compress returns false.
            if(photo.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                fos.flush();
                fos.close();
                //回调接口
                iAvatorStatusListener.saveBitmapSuccess(imageUrl);
            }
        } catch (Exception e) {
            // Any failure, including a null photo, is printed here, and the listener is not
            // notified.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 选择头像从相册
     */
    @Override
    public void choseHeadImageFromGallery() {
        // 激活系统图库，选择一张图片
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 开启一个带有返回值的Activity，请求码为CODE_GALLERY_REQUEST
        mActivity.startActivityForResult(intentFromGallery, OtherControlModel.CODE_GALLERY_REQUEST);
    }

    /**
     * 选择头像从拍照
     */
    @Override
    public void choseHeadImageFromCameraCapture() {
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail in the result
        // intent.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.Images.Media.TITLE, IMAGE_FILE_NAME);
            // When storage is mounted, the full photo is written to the shared temp file under the
            // storage root.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }

        // The caller's result handler receives the capture under CODE_CAMERA_REQUEST.
        mActivity.startActivityForResult(intentFromCapture,
                OtherControlModel.CODE_CAMERA_REQUEST);
    }

    /**
     * 设置头像
     * @param iAvatorStatusListener
     */
    @Override
    public void setImageToHeadView(Intent data,IAvatorStatusListener iAvatorStatusListener) {
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(mUritempFile);
            // Decodes the file that the crop wrote, located through mUritempFile.
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            // The listener gets a rounded copy for display, while the unrounded bitmap is the one
            // that gets saved.
            iAvatorStatusListener.getBitmap(ImageUtils.toRound(bitmap),IMAGE_FILE_NAME);
            // Saving under IMAGE_FILE_NAME passes the same relative name on to saveBitmapSuccess,
            // which suits uploadImage's path building.
            compressAvatar(bitmap,IMAGE_FILE_NAME,iAvatorStatusListener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测更新
     */
    @Override
    public void updateVersion(String url, boolean hideDialogOnDownloading, int topPic, final UpdateVersionStatusListener listener) {
		// The update library posts to url through OkGoUpdateHttpUtil and shows its dialog in a
		// random theme color. It hands the raw JSON to parseJson below.
		new UpdateAppManager.Builder()
				.setActivity(mActivity)
				.setHttpManager(new OkGoUpdateHttpUtil())
				.setUpdateUrl(url)
				.setPost(true)
				.hideDialogOnDownloading(hideDialogOnDownloading)
				.setTopPic(topPic)
				.setThemeColor(ColorUtil.getRandomColor())
				.build()
				.checkNewApp(new UpdateCallback() {
					@Override
					protected UpdateAppBean parseJson(String json) {
						UpdateAppBean updateAppBean = new UpdateAppBean();
						// The server response is mapped onto the library's UpdateAppBean.
						UpdateVersionModelEnity update = JSON.parseObject(json,UpdateVersionModelEnity.class);


						String version = update.getResponse().getVersion();
						String apkUrl = update.getResponse().getDownload_url();
						String introduction = update.getResponse().getIntroduction();


						// 比较本地与网络版本号，决定是否更新
						MyLogger.i("应用版本号：" + getVersion() + ",网络版本号为：" + version);
						// The update flag is "Yes" only when the server's numeric version is
						// greater than the installed versionCode: installed 12 against "13" gives
						// "Yes", and "12" gives "No". If getVersion failed, it returns -1, so any
						// version of 0 or more gives "Yes". Constraint is always false, so the
						// update is never forced here.
						updateAppBean
								//（必须）是否更新Yes,No
								.setUpdate((getVersion() < Integer.valueOf(version).intValue()) ? "Yes" : "No")
								//（必须）新版本号，
								.setNewVersion(update.getResponse().getVersion_code())
								//（必须）下载地址
								.setApkFileUrl(apkUrl)
								//（必须）更新内容
								.setUpdateLog(introduction)
								//是否强制更新，可以不设置
								.setConstraint(false);

						return updateAppBean;
					}

					@Override
					protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {

						// A new version goes to the caller together with the manager, so the
						// caller decides how to show or start the download.
						listener.hasNewVersion(updateApp,updateAppManager);

					}

					@Override
					public void onBefore() {
						// Lifecycle hooks are forwarded unchanged, so the caller can show and hide
						// its own progress.
						listener.onRequestBefore();
					}

					@Override
					public void onAfter() {
						listener.onRequestAfter();
					}

					@Override
					public void noNewApp() {

						// 先判断网络状态
						if (!NetUtil.isNetworkAvalible(mContext)) {
							// With no network, only a toast is shown and listener.noNewApp is not
							// called; it is called only when the network is up and no update
							// exists.
							ToastUtil.getInstance().showToast(102, "网络不可用，请检查网络设置!");
						} else{
							listener.noNewApp();
						}

					}
				});
    }

	/**
	 * 检测更新，从服务器。
	 * @param listener
     */
	@Override
	public void updateVersionFromServer(final HttpRequestStatusListener<VersionUpdateEnity> listener) {

		// Same builder pattern as the upload, but with no dialog and no signature fields; it uses
		// its own cache key.
		mApiUtils.setObservable(mService.versionUpdate())
				.setCacheKey("updateVersionFromServer")
				.setCycleEvent(ActivityLifeCycleEvent.PAUSE)
				.setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
				.isSaveCache(false)
				.isForceRefresh(true)
				.isShowDialog(false)
				.setSubscriber(new AbstractProgressSubscriber<VersionUpdateEnity>(mContext) {
					@Override
					protected void success(VersionUpdateEnity imgUploadEnity) {
						listener.success(imgUploadEnity);
					}

					@Override
					protected void error(int err_code, String err_msg) {
						listener.error(err_code, err_msg);
					}
				}).toSubscribe();

	}

	/**
	 * 检测OTA更新，从服务器。
	 * @param listener
	 */
	@Override
	public void otaCheckUpdateFromServer(final HttpRequestStatusListener<OtaCheckUpdateEnity> listener) {

		// A silent forced request; errors are forwarded and then also logged.
		mApiUtils.setObservable(mService.otaCheckUpdate())
				.setCacheKey("otaCheckUpdateFromServer")
				.setCycleEvent(ActivityLifeCycleEvent.PAUSE)
				.setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
				.isSaveCache(false)
				.isForceRefresh(true)
				.isShowDialog(false)
				.setSubscriber(new AbstractProgressSubscriber<OtaCheckUpdateEnity>(mContext) {
					@Override
					protected void success(OtaCheckUpdateEnity otaCheckUpdateEnity) {
						listener.success(otaCheckUpdateEnity);
					}

					@Override
					protected void error(int err_code, String err_msg) {
						listener.error(err_code, err_msg);
						// The log runs after the listener has been called, so the listener sees
						// the error first.
						MyLogger.e("OTA下载出错："+err_msg);
					}
				}).toSubscribe();

	}

	@Override
	public void appInitResource(final HttpRequestStatusListener<AppInitEnity> listener) {

		// Sends "android" as the platform argument, with no dialog and no cache, and forwards the
		// result as is.
		mApiUtils.setObservable(mService.appInitResource("android"))
				.setCacheKey("appInitResource")
				.setCycleEvent(ActivityLifeCycleEvent.PAUSE)
				.setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
				.isSaveCache(false)
				.isForceRefresh(true)
				.isShowDialog(false)
				.setSubscriber(new AbstractProgressSubscriber<AppInitEnity>(mContext) {
					@Override
					protected void success(AppInitEnity appInitEnity) {
						listener.success(appInitEnity);
					}

					@Override
					protected void error(int err_code, String err_msg) {
						listener.error(err_code, err_msg);
					}
				}).toSubscribe();

	}

	/**
	 * 将文件列表转为 MultipartBody.Part 列表
	 *
	 * @param fileList
	 * @return
	 */
	private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> fileList) {
		// Each file becomes one form part under the shared "images" field name, keeping its own
		// file name and the image/jpg type.
		List<MultipartBody.Part> parts = new ArrayList<>(fileList.size());
		for (File file : fileList) {
			RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
			MultipartBody.Part part = MultipartBody.Part.createFormData("images", file.getName(), requestBody);
			parts.add(part);
		}
		return parts;
	}

	/**
	 * 判断是否插入了存储卡
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only or removed card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取APP的版本
	 * @return
	 */
	public int getVersion() {
		PackageManager manager = null;
		// -1 is the value returned when the package lookup throws.
		int versionCode=-1;
		try {
			manager = mActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			// The integer versionCode is used here, not the version name, to match the numeric
			// comparison in updateVersion.
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

}
