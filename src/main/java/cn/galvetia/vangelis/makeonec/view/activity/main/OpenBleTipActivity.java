/*
 * Shows a full-screen tip image, opened through toThis with a type extra, that closes when the
 * image is tapped. Type 1 swaps in a different image loaded with Glide. Type 2 keeps the screen
 * open until Bluetooth is on and shows a toast on each tap until then.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class OpenBleTipActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_ble_tip);
        ImageView imageView = findViewById(R.id.img_tt);
        // A missing extra gives -1, which, like every value but 2, closes on the first tap and
        // keeps the layout's own image.
        final int type = getIntent().getIntExtra("type", -1);


        if (type == 1) {
            // Glide is given the application context, and RESOURCE caching keeps the decoded image
            // on disk.
            Glide.with(getApplicationContext())
                    .load(R.mipmap.sbkj)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }

        findViewById(R.id.img_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 2) {
                    finish();
                } else if (!BleCentralManager.isBluetoothOpened()) {
                    Toasts.showToastConis("请打开蓝牙");
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Static launcher; a non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not
     * added here.
     */
    public static void toThis(Context context, int type) {
        Intent intent = new Intent(context, OpenBleTipActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
