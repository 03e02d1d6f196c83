/*
 * Serves as the launch screen: it picks the next screen from stored preferences and the login
 * state, then finishes itself. A first start, or a newer advertise version, goes to
 * AdvertiseActivity after a one-second delay. Otherwise the user goes to MainActivity when user
 * info exists and to LoginActivity when not. That jump is delayed when the accidental-withdrawal
 * flag is set and immediate when it is not.
 */
package cn.galvetia.vangelis.makeonec.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

import com.blankj.utilcode.util.SPUtils;

/**
 * Splash Activity
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the app's task already exists,
        // so the splash closes without routing again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e("tttttttttt", "----------------------------------");
            finish();
            return;
        }
        // The flag defaults to true, so a missing key counts as a first start.
        if (SPUtils.getInstance().getBoolean("key_first_start", true)) {
            pendingStartActivity(AdvertiseActivity.class);
            return;
        }
        if (SPUtils.getInstance().getInt("key_advertise_version") > SPUtils.getInstance().getInt("key_latest_advertise_version_code")) {
            pendingStartActivity(AdvertiseActivity.class);
            return;
        }
        // The flag is written back as true, so it stays set for later launches.
        if (new CacheHelper().getAccidentalWithdrawal()) {
            new CacheHelper().putAccidentalWithdrawal(true);
            if (LoginModel.getUserInfoEnity() != null)
                pendingStartActivity(MainActivity.class);
            else
                pendingStartActivity(LoginActivity.class);
        } else {
            if (LoginModel.getUserInfoEnity() != null)
                startActivity(new Intent(this, MainActivity.class));
            else
                startActivity(new Intent(this, LoginActivity.class));
            finish();
        }


    }

    /**
     * Posts to the base class handler, so the splash stays up for 1000 ms before it starts the
     * target and finishes.
     */
    private void pendingStartActivity(final Class cl) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplication(), cl));
                finish();

            }
        }, 1000);
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }
}
