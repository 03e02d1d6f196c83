/*
 * Starts TrajectoryActivity with a freshly bound tracker's info and mode as extras, after two
 * positions were uploaded today, and checks the address line as the screen steps through them and
 * as days are picked on its calendar. The tracker is bound for the user signed up in setUp, and
 * its mode is fetched from the server replacement at bind time.
 */
package cn.galvetia.vangelis.makeonec.feature;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvetia.vangelis.makeonec.AppHost;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.TrajectoryActivity;

/**
 * The track of a device, opened as DeviceDetailsActivity.onLocationListClick opens it: today's
 * uploaded positions, stepping through them, and the day picked on the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryTest {
    @Rule
    public final AppHost host = new AppHost();
    private Tracker tracker;

    @Before
    public void setUp() {
        // The tracker is bound to the user signed up here, so this call has to come before
        // Tracker.bind.
        host.signUp("13900000041", "123456");
        tracker = Tracker.bind(host, "小狗", "C2:00:00:00:00:05");
    }

    private static String address(TrajectoryActivity screen) {
        return ((TextView) screen.findViewById(R.id.device_location_tv)).getText().toString();
    }

    /**
     * Clicks the calendar cell whose text is the day number, then idles so the work the click
     * queues has run before the caller asserts.
     */
    private void pickDay(TrajectoryActivity screen, int day) {
        AppHost.byText(screen.findViewById(R.id.calendar_view), String.valueOf(day)).performClick();
        host.idle();
    }

    @Test
    public void showsTheTrackOfThePickedDay() {
        tracker.upload(116.40, 39.90);
        tracker.upload(116.41, 39.91);
        Intent intent = new Intent(host.app, TrajectoryActivity.class);
        intent.putExtra("device_info", (Parcelable) tracker.info);
        intent.putExtra("device_status", (Parcelable) tracker.mode);
        TrajectoryActivity screen = host.start(intent);
        // The first position shown is the first upload, with 116.40 and 39.90 formatted to five
        // decimals.
        assertEquals("经度116.40000, 纬度39.90000", address(screen));

        // to_left steps to the second upload, 116.41 and 39.91.
        screen.findViewById(R.id.to_left).performClick();
        assertEquals("经度116.41000, 纬度39.91000", address(screen));

        // Picks another day of the same month, on the 1st the 2nd and otherwise the day before
        // (today 15 gives 14); nothing was uploaded for it, so the empty text shows and the time
        // is hidden.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        pickDay(screen, today == 1 ? 2 : today - 1);
        assertEquals("暂无位置信息", address(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.device_time).getVisibility());

        // Back on today the first upload shows again, not the one stepped to, and the time is
        // visible again.
        pickDay(screen, today);
        assertEquals("经度116.40000, 纬度39.90000", address(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_time).getVisibility());
    }
}
