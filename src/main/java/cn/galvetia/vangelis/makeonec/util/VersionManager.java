package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import cn.galvetia.vangelis.appdownloadlib.UpdateVersionMgr;
import cn.galvetia.vangelis.appdownloadlib.VersionCheckBean;
import cn.galvetia.vangelis.makeonec.BuildConfig;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 版本检查：向服务器查询最新版本，有新版本时显示升级对话框（appdownloadlib 的
 * UpdateDialogFragmentNormal），在对话框里下载并安装 apk。
 */
public class VersionManager extends UpdateVersionMgr<VersionManager.VersionBean> {
    private static final String TAG = VersionManager.class.getSimpleName();
    /** The app's FileProvider (AndroidManifest.xml), which hands the downloaded apk to the installer. */
    private static final String FILE_PROVIDER = "cn.galvetia.vangelis.makeonec.fileProvider";

    private Context context;

    public VersionManager(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
        this.context = context;
        UpdateVersionMgr.setFileProvider(FILE_PROVIDER);
    }

    /**
     * POSTs to the given path of the app's server; a failed request is only logged.
     *
     * @param url 版本检查地址，如 "/v2/app/checkupdate?submit=1"
     */
    @Override
    public void checkVersionFromServer(String url) {
        NetWorkHelper.getInstance()
                .getService()
                .checkVersion(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseEntity<VersionBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "version check failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseEntity<VersionBean> responseEntity) {
                        if (responseEntity.success() && responseEntity.getResponse() != null) {
                            onGetVersionCheckResult(responseEntity.getResponse());
                        }
                    }
                });
    }

    /**
     * A version the user chose to ignore ("忽略此版本") is not offered again, unless the update is
     * forced.
     */
    @Override
    public void onGetVersionCheckResult(VersionBean bean) {
        int serverVersionCode = bean.getVersionCodeOnServer();
        if (bean.getForceUpdateFromServer()
                || serverVersionCode > UpdateVersionMgr.getVersionStage(context, serverVersionCode)) {
            super.onGetVersionCheckResult(bean);
        }
    }

    /**
     * The "response" of the version check:
     * {"version": "65", "version_name": "2.0.8.9", "content": "...", "apk_url": "http://.../app.apk", "is_force": "0"}.
     * version is the version code as integer text (as in entity.main.UpdateVersionBean); is_force 1 means
     * the user can not skip the update.
     */
    public static class VersionBean extends VersionCheckBean {
        private String version;
        private String version_name;
        private String content;
        private String apk_url;
        private int is_force;

        /**
         * True when the server's version code is above this build's; a missing or non-numeric
         * version counts as no update.
         */
        @Override
        public boolean hasNewVersion() {
            return getVersionCodeOnServer() > BuildConfig.VERSION_CODE;
        }

        @Override
        public boolean getForceUpdateFromServer() {
            return is_force == 1;
        }

        @Override
        public String getApkUrl() {
            return apk_url;
        }

        @Override
        public int getVersionCodeOnServer() {
            try {
                return Integer.parseInt(version);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getUpdateContentFromServer() {
            return content;
        }

        @Override
        public String getVersionNameFromServer() {
            return version_name;
        }
    }
}
