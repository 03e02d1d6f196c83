package cn.galvetia.vangelis.makeonec.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.util.GlideUtils;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import rx.subjects.PublishSubject;

/**
 * Base of the screens: creates the presenter named by the type argument and attaches the screen
 * to it, colours the status bar, and offers the handler, permission, web and choice helpers.
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView, Handler.Callback {
    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;
    protected Handler handler = new Handler(this);
    /** Set by a screen that wants its status bar coloured again each time it comes to the front. */
    protected boolean isshouldUseImmersionBar;
    /** Lifecycle events of every screen; a request of the older version's models ends on the one it names. */
    public static final PublishSubject<ActivityLifeCycleEvent> LIFE_CYCLE_SUBJECT = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.CREATE);
        super.onCreate(savedInstanceState);
        mPresenter = BaseActivity.createPresenter(getClass(), this);
        if (shouldUseImmersionBar()) {
            initImmersionBar();
        }
    }

    /**
     * Builds the presenter named by the first type argument of the nearest generic superclass
     * and attaches view to it; null when there is none.
     */
    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P createPresenter(Class<?> cls, BaseView view) {
        for (; cls != null; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(arg instanceof Class)) {
                    return null;
                }
                try {
                    P presenter = (P) ((Class<?>) arg).newInstance();
                    presenter.attachView(view);
                    return presenter;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onStart() {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.RESUME);
        super.onResume();
        if (isshouldUseImmersionBar) {
            initImmersionBar();
        }
    }

    @Override
    protected void onPause() {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LIFE_CYCLE_SUBJECT.onNext(ActivityLifeCycleEvent.DESTROY);
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected boolean shouldUseImmersionBar() {
        return true;
    }

    /**
     * 修改状态栏颜色
     */
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.statusBarColor).init();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void toast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Asks for the permissions and runs granted once all are given; a refusal shows
     * mandatoryMessage.
     */
    @SuppressWarnings("unchecked")
    public void requestPermission(final String mandatoryMessage, Action granted, Activity activity,
                                  String... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(granted)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        ToastUtils.showLong(mandatoryMessage);
                    }
                })
                .start();
    }

    public void requestPermission(String mandatoryMessage, Activity activity, String... permissions) {
        requestPermission(mandatoryMessage, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }, activity, permissions);
    }

    /**
     * Opens url in WebActivity, whose default page shows it as an advert with its own title.
     */
    public void toWebViewActivity(String url, boolean isAdvertise) {
        toWebViewActivity(this, url, isAdvertise);
    }

    static void toWebViewActivity(android.content.Context context, String url, boolean isAdvertise) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_title", isAdvertise ? "" : "web");
        intent.putExtra("msg_url", url);
        context.startActivity(intent);
    }

    /**
     * Loads a picture (a url, a path on the API host or a resource id) into view.
     */
    public void loadPicture(ImageView view, Object url, int placeholder, int errorImage, boolean isRound) {
        GlideUtils.loadPictureWithCache(view, url, placeholder, errorImage, isRound);
    }

    /**
     * A choice list at the bottom of the screen with a cancel button.
     */
    public void showBottomDialog(String[] items, OnLvItemClickListener listener) {
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setItems(items, listener)
                .setNegative("取消", null)
                .show(getSupportFragmentManager());
    }
}
