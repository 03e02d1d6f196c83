/*
 * Dialog fragment that shows a newer version's notes and title, downloads the APK on request and
 * installs it. The five-argument constructor stores its values as arguments. onViewCreated reads
 * them back, binds the views and creates a DownloadApkTaskNormal. When forceUpdate is set, it also
 * hides the ignore and close controls and makes the dialog uncancelable. It records the server
 * version code through UpdateVersionMgr each time its view is created. onClick routes by view id:
 * ignore dismisses, saves the skipped version and stops the task. OK installs at progress 100 or
 * starts a new download at 0, and close dismisses and stops the task.
 */
package cn.galvetia.vangelis.appdownloadlib.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.appdownloadlib.CompatApkInstaller;
import cn.galvetia.vangelis.appdownloadlib.DownloadApkTask;
import cn.galvetia.vangelis.appdownloadlib.DownloadApkTaskNormal;
import cn.galvetia.vangelis.appdownloadlib.R;
import cn.galvetia.vangelis.appdownloadlib.RandomColor;
import cn.galvetia.vangelis.appdownloadlib.UpdateVersionMgr;

/**
 * Desc: 版本更新对话框。
 */
@SuppressLint("ValidFragment")
public class UpdateDialogFragmentNormal extends DialogFragment implements View.OnClickListener {

    public static final String TAG = UpdateDialogFragmentNormal.class.getSimpleName();

    private TextView mUpdateContent;
    private TextView mTitle;
    private NumberProgressBar mProgressBar;
    private TextView ignoreTV;
    private ImageView mTopIv;
    private LinearLayout llClose;
    /**
     * Replaced by a new, executed task when OK is tapped at progress 0; the instance built in
     * onViewCreated is only read for progress and stopped.
     */
    private DownloadApkTaskNormal downloadApkTask;
    private Button btnOk;

    private boolean forceUpdate;
    private String downloadUrl;
    private int serverVersionCode;
    private String serverUpdateContent;
    private String serverVersionName;

    /**
     * 系统重建对话框（如旋转屏幕）时调用，参数从 getArguments() 恢复。
     */
    public UpdateDialogFragmentNormal() {
        // Setting the style here means both constructors get the untitled UpdateAppDialog theme.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    public UpdateDialogFragmentNormal(String downloadUrl, int serverVersionCode, String serverUpdateContent, String serverVersionName, boolean forceUpdate) {
        // Runs the no-arg constructor first so the style is applied before the arguments are
        // attached.
        this();
        Bundle args = new Bundle();
        args.putString("downloadUrl", downloadUrl);
        args.putInt("serverVersionCode", serverVersionCode);
        args.putString("serverUpdateContent", serverUpdateContent);
        args.putString("serverVersionName", serverVersionName);
        args.putBoolean("forceUpdate", forceUpdate);
        // These keys must match the ones read in onViewCreated; a missing int or boolean key would
        // read back as 0 or false.
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lib_update_app_dialog, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is only filled when the five-argument constructor was used, or on a
        // recreated instance that kept those arguments.
        Bundle args = getArguments();
        downloadUrl = args.getString("downloadUrl");
        serverVersionCode = args.getInt("serverVersionCode");
        serverUpdateContent = args.getString("serverUpdateContent");
        serverVersionName = args.getString("serverVersionName");
        forceUpdate = args.getBoolean("forceUpdate");

        mUpdateContent = (TextView) view.findViewById(R.id.tv_update_info);
        // Lets long update notes scroll inside the TextView instead of being cut off.
        mUpdateContent.setMovementMethod(new ScrollingMovementMethod());
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mProgressBar = (NumberProgressBar) view.findViewById(R.id.npb);
        btnOk = (Button) view.findViewById(R.id.btn_ok);
        ignoreTV = (TextView) view.findViewById(R.id.tv_ignore);
        mTopIv = (ImageView) view.findViewById(R.id.iv_top);
        llClose = (LinearLayout) view.findViewById(R.id.ll_close);

        llClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        RandomColor randomColor = new RandomColor(0xFF, 80, 200);
        btnOk.setBackgroundColor(randomColor.getColor());
        ignoreTV.setOnClickListener(this);
        final int imageId = R.mipmap.check_version_dialog_top_bg;
        mTopIv.setImageResource(imageId);


        // Created here but not executed, so onClick can read its progress and ignore or close can
        // stop it.
        downloadApkTask = new DownloadApkTaskNormal(getActivity(), downloadUrl, mProgressBar, btnOk);
        // A forced update removes both dismiss controls and blocks back-press and outside-touch
        // cancel, leaving only the OK button.
        if (forceUpdate) {
            ignoreTV.setVisibility(View.GONE);
            llClose.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            ignoreTV.setVisibility(View.VISIBLE);
            llClose.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        mUpdateContent.setText(serverUpdateContent);
        // The title is the string resource formatted with the server version name.
        String templateCode = getActivity().getResources().getString(R.string.template_version_code_normal, serverVersionName);
        mTitle.setText(templateCode);

        // Runs on every view creation, including after recreation, so the stored server code
        // tracks the version this dialog shows.
        UpdateVersionMgr.updateServerVersion(getActivity(), serverVersionCode);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG + ".onClick", v.getId() + "$");
        int id = v.getId();
        if (id == R.id.tv_ignore) {
            // Saving the server code as the stage makes UpdateVersionMgr.getVersionStage return it
            // afterwards. Skipping 70 while 64 is installed makes it return 70.
            dismiss();
            //不再提醒的版本阶段记录保存
            if (null != downloadApkTask) {
                UpdateVersionMgr.updateVersionStage(getActivity(), serverVersionCode);
            }
            if (null != downloadApkTask)
                downloadApkTask.stop();
        } else if (id == R.id.btn_ok) {
            //安装apk
            if (downloadApkTask.getProgress() == 100) {
                // Progress 100 means the download finished. The installer takes the fixed
                // DownloadApkTask.APK_FILE_PATH, not the download URL.
                CompatApkInstaller installer = new CompatApkInstaller(getContext(), DownloadApkTask.APK_FILE_PATH);
                installer.install();
            } else if (downloadApkTask.getProgress() == 0) {
                // At progress 0 the progress bar replaces the button. Any progress from 1 to 99
                // makes a tap do nothing, so repeated taps during a download start no second task.
                mProgressBar.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                // The clicked view is passed as the TextView the new task updates.
                downloadApkTask = new DownloadApkTaskNormal(getActivity(), downloadUrl, mProgressBar, (TextView) v);
                downloadApkTask.execute();
            }
        } else if (id == R.id.ll_close || id == R.id.iv_close) {
            // Closing also calls stop on the current task, if there is one.
            dismiss();
            if (null != downloadApkTask)
                downloadApkTask.stop();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Swallows IllegalStateException so showing after the host saved its state has no effect
        // instead of crashing.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

}
