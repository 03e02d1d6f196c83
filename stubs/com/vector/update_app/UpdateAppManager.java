// Stand-in for the update_app library (com.vector.update_app, not served by any registry): the
// members the app calls, written from its calls. It checks the update URL through the app's
// HttpManager; the update dialog and the apk download, which the app does not ask for, are not here.
package com.vector.update_app;

import android.app.Activity;

/**
 * An update check set up by the Builder: the URL asked (by POST or GET) through the app's
 * HttpManager, and the settings of the dialog that would offer the update (the activity, whether it
 * hides while downloading, its top picture and theme colour).
 */
public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mPost;
    private final boolean mHideDialogOnDownloading;
    private final int mTopPic;
    private final int mThemeColor;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mHttpManager = builder.mHttpManager;
        mUpdateUrl = builder.mUpdateUrl;
        mPost = builder.mPost;
        mHideDialogOnDownloading = builder.mHideDialogOnDownloading;
        mTopPic = builder.mTopPic;
        mThemeColor = builder.mThemeColor;
    }

    /**
     * Asks the update URL: callback.onBefore, then on the answer onAfter and hasNewApp when what
     * parseJson made of it says to update, else noNewApp; a failed request gives onAfter and noNewApp.
     */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean updateApp = callback.parseJson(result);
                if (updateApp != null && updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp();
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp();
            }
        };
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, answer);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, answer);
        }
    }

    public static class Builder {
        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mUpdateUrl;
        private boolean mPost;
        private boolean mHideDialogOnDownloading;
        private int mTopPic;
        private int mThemeColor;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            mPost = post;
            return this;
        }

        public Builder hideDialogOnDownloading(boolean hideDialogOnDownloading) {
            mHideDialogOnDownloading = hideDialogOnDownloading;
            return this;
        }

        public Builder setTopPic(int topPic) {
            mTopPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
