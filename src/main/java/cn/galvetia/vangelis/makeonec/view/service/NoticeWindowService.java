/*
 * Shows a full-screen message overlay from a started service. show() starts the service with the
 * message text, unless Utils.isServiceRunning reports it already running. onStartCommand stores
 * the text and adds the window. The confirm button stops the service, and onDestroy removes the
 * view.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.util.Utils;

/**
 * @description: 显示通用的提示窗
 */

public class NoticeWindowService extends Service implements View.OnClickListener {

    public static final String TAG = "NoticeWindowService";

    /**
     * These are kept as fields so that onDestroy removes the same view, through the same
     * WindowManager, that createLayout added.
     */
    private WindowManager.LayoutParams params;
    private RelativeLayout contentLayout;
    private WindowManager windowManager;
    private String msg;

    /**
     * A message sent while an overlay is reported running is dropped, not queued or swapped in.
     */
    public static void show(Context context, String msg) {
        if (Utils.isServiceRunning(NoticeWindowService.class.getName()))
            return;
        Intent intent = new Intent(context, NoticeWindowService.class);
        intent.putExtra("key_msg", msg);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The text travels through a field because createLayout takes no arguments.
        msg = intent.getStringExtra("key_msg");
        createLayout();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createLayout() {
        params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        // From API 26, application overlays must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 以上的系统
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // 8.0 以下的系统
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key events away from the overlay, while its buttons still get
        // touch events.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The view is inflated with no parent, so the window manager sizes and places the root
        // from params.
        contentLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.dialog_notice, null);
        AppCompatTextView tvMsg = contentLayout.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        contentLayout.findViewById(R.id.btn_confirm).setOnClickListener(this);

        windowManager.addView(contentLayout, params);
    }

    @Override
    public void onDestroy() {
        // contentLayout is null if no command ever built the view, and then removal is skipped.
        if (contentLayout != null) {
            windowManager.removeView(contentLayout);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Stopping the service is how the overlay is dismissed, because onDestroy removes
                // the view.
                stopSelf();
                break;
        }

    }
}
