/*
 * Splash screen that counts down from 2 seconds and then routes the user once. A Timer ticks every
 * second on a background thread and posts the label update to the UI thread; when the count
 * reaches 0 it navigates. The skip button navigates immediately. The mJumped guard lets only the
 * first of these paths proceed. On the first launch it clears the "FIRST" preference and opens
 * GuideActivity; otherwise a Hawk token selects MainActivity, and its absence selects
 * LoginActivity.
 */
package cn.galvetia.vangelis.makeonec.view.outside;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.view.MainActivity;

import com.orhanobut.hawk.Hawk;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private Timer mTimer;
    /**
     * Seconds left on the countdown; it is not reset in onResume, so a paused countdown continues
     * from where it stopped.
     */
    private int jumpTime = 2;
    private boolean mJumped;
    private SharedPreferences mFirstSP;

    @BindView(R.id.jump_btn)
    TextView mJumpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_layout);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes instead
        // of running the countdown again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            ButterKnife.bind(this);
            mTimer = new Timer();
            mJumpBtn.setText(getString(R.string.welcome_jump_time, jumpTime));
            mFirstSP = getSharedPreferences("FirstApp",MODE_PRIVATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled java.util.Timer cannot accept new tasks, so a fresh Timer is created after
        // cancelling the old one.
        mTimer.cancel();
        mTimer = new Timer();
        // First tick after 1 s takes jumpTime from 2 to 1 and updates the label; the second takes
        // it to 0 and navigates.
        mTimer.schedule(new MyTask(), 1000, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTimer.cancel();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @OnClick(R.id.jump_btn)
    void jump() {
       // 停止倒计时，避免再次跳转
       mTimer.cancel();
       judgeIntoGuidePage();
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so view updates are posted to the UI thread below.
            jumpTime--;
            if (jumpTime == 0) {
                mTimer.cancel();
                judgeIntoGuidePage();
            } else if (jumpTime>=0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mJumpBtn.setText(getString(R.string.welcome_jump_time, jumpTime));
                    }
                });
            }
        }
    }

    private void judgeIntoGuidePage() {
        // Timer thread and click handler can both arrive here; the synchronized check-and-set lets
        // only the first caller navigate.
        synchronized (this) {
            if (mJumped) {
                return;
            }
            mJumped = true;
        }
        isFirstStart();
    }

    /**
     * 判断是否为第一次启动APP
     */
    private void isFirstStart() {
        // 读取是否第一次启动
        boolean userFirst = mFirstSP.getBoolean("FIRST",true);

        MyLogger.i("是否为第一次启动:"+userFirst);
        if (userFirst){// 第一次
            // The flag is written before navigating, so the next launch skips the guide.
            mFirstSP.edit().putBoolean("FIRST", false).apply();
            startActivity(new Intent(getApplication(), GuideActivity.class));
            finish();
        }else {
            // RegisterActivity stores this token after a successful registration.
            String token = (String) Hawk.get("hawk_key_user_token");
            MyLogger.i("是否含有用户信息："+!TextUtils.isEmpty(token));
            if (TextUtils.isEmpty(token)) {
                startActivity(new Intent(getApplication(), LoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(getApplication(), MainActivity.class));
                finish();
            }
        }
    }
}
