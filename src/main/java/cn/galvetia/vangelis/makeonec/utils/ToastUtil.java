package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's toasts, one at a time: a new message takes the place of the one still showing. The
 * type says what kind of message it is (102 a notice, 104 a success, 105 an error); all are shown
 * as a short toast. showToast may be called from any thread; the toast goes up on the main
 * thread.
 */
public class ToastUtil {
    private static ToastUtil sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Toast mToast;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ToastUtil();
        }
        return sInstance;
    }

    /**
     * Must run (the Application does it at start) before the first showToast.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showToast(int type, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private void show(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
