/*
 * Shows an update prompt with the release notes and the installed and new version names. The user
 * can postpone, ignore this version code, or download and install the APK through DownloadApkTask.
 * onViewCreated wires the views and builds an idle task. Each tap on the update button reads that
 * task's progress to choose between installing the finished file, starting a fresh task, or doing
 * nothing while a download is under way. A forced update hides the button row and makes the dialog
 * non-cancelable.
 */
package cn.galvetia.vangelis.appdownloadlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 版本更新Dialog
 */
@SuppressLint("ValidFragment")
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "UpdateDialogFragment";

    private TextView mUpdateContent;
    // Progress bar.
    private ProgressBar mProgressBar;
    // TextView to show version.
    private TextView mUpdateVersion;

    private String serverUpdateContent;
    private String serverVersionName;
    private int serverVersionCode;
    private String downloadUrl;
    // Whether user has to update.
    private boolean forceUpdate;
    // Asynchronous task, used for downloading apk.
    private DownloadApkTask downloadApkTask;

    /**
     * Fragment版本检测
     *
     * @param downloadUrl  升级的apk下载地址
     * @param serverVersionCode 新版本号
     * @param serverUpdateContent 更新内容
     * @param serverVersionName 新版本名
     * @param forceUpdate 是否强制升级
     */
    public UpdateDialogFragment(String downloadUrl, int serverVersionCode, String serverUpdateContent, String serverVersionName , boolean forceUpdate) {
        // 去除标题栏
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);

        this.downloadUrl = downloadUrl;
        this.serverVersionCode = serverVersionCode;
        this.serverUpdateContent = serverUpdateContent;
        this.serverVersionName = serverVersionName;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_update, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUpdateContent = (TextView) view.findViewById(R.id.tv_update_content);
        // Lets long release notes scroll inside the TextView.
        mUpdateContent.setMovementMethod(new ScrollingMovementMethod());

        mUpdateVersion = (TextView) view.findViewById(R.id.tv_version);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_update_now);

        // 点击事件（暂不更新）
        view.findViewById(R.id.tv_not_now).setOnClickListener(this);
        // 点击事件（忽略此版本）
        view.findViewById(R.id.tv_ignore_version).setOnClickListener(this);
        // 点击升级
        TextView updateNowTV = (TextView) view.findViewById(R.id.tv_update_now);
        updateNowTV.setOnClickListener(this);

        // This instance is never executed. It sits at progress 0, so the first tap on the update
        // button replaces it with a running task, and stop() has a target even before any
        // download.
        downloadApkTask = new DownloadApkTask(getActivity(), downloadUrl, mProgressBar, updateNowTV);

        // 强制-按钮不显示；非强制-按钮显示
        LinearLayout buttonsLL = (LinearLayout) view.findViewById(R.id.ll_update_btns);
        // When forced, the row is hidden and back or outside taps can't dismiss the dialog, so the
        // update button is the only way forward.
        if (forceUpdate) {
            buttonsLL.setVisibility(View.GONE);
            // 强制升级，不能取消
            setCancelable(false);
        } else {
            buttonsLL.setVisibility(View.VISIBLE);
            // 非强制升级，可以取消
            setCancelable(true);
        }

        // 更新内容
        mUpdateContent.setText(serverUpdateContent);

        // 当前版本信息
        Resources res = getActivity().getResources();
        String packageVersionName = getVersionName(getActivity());

        // Fills the string template with the installed version name first and the server's version
        // name second.
        String versionCode = res.getString(R.string.template_version_code,
                packageVersionName, serverVersionName);
        mUpdateVersion.setText(versionCode);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG + ".onClick", v.getId() + "$");
        // Postponing dismisses the dialog and stops any download. stop() only sets a flag: the
        // loop ends after its current chunk, and the task then resets its progress to 0.
        if (v.getId() == R.id.tv_not_now) {
            dismiss();
            if (downloadApkTask != null) downloadApkTask.stop();
        } else if (v.getId() == R.id.tv_ignore_version) {
            dismiss();
            // Stores serverVersionCode through UpdateVersionMgr before stopping the download.
            UpdateVersionMgr.updateVersionStage(getActivity(), serverVersionCode);
            if (downloadApkTask != null) downloadApkTask.stop();
        } else if (v.getId() == R.id.tv_update_now) {
            // Progress 100 means the last run finished, so the file already on disk is installed
            // without a new download. Other nonzero values mean a run is still going, and the tap
            // does nothing.
            if (downloadApkTask.getProgress() == 100) {
                // The apk file was downloaded, so install it.
                new CompatApkInstaller(getContext(), DownloadApkTask.APK_FILE_PATH).install();
            } else {
                // 如果没有执行过或下载失败，则重新构造一个执行
                if (downloadApkTask.getProgress() == 0) {
                    // 更新进度条显示
                    downloadApkTask = new DownloadApkTask(getActivity(), downloadUrl, mProgressBar, (TextView) v);
                    // An AsyncTask can run only once, so each retry needs a new instance. The
                    // tapped view is passed in so it stays disabled during the download.
                    downloadApkTask.execute();
                }
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show throws IllegalStateException once the host's state is saved; the call is
            // then dropped and no dialog appears.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Ignored.
        }
    }

    /**
     * 当前版本名
     *
     * @param context
     * @return
     */
    private static String getVersionName(Context context) {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String versionName = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to the default version name.
        }
        return versionName;
    }
}
