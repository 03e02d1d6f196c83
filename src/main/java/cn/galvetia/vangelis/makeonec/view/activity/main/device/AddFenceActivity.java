/*
 * Shows the add-fence layout and nothing more; it keeps no state and handles no input or results.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.galvetia.vangelis.makeonec.R;

public class AddFenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fence);
    }
}
