/*
 * Tests CommonBannerLinearLayout inside a Robolectric activity: the Wi-Fi icon chosen from signal
 * strength, the logo text, and the home and return buttons. rssi sets the signal strength on the
 * shadow WifiManager. icon reads back the resource id a drawable was inflated from, so assertions
 * compare resource ids rather than pixels; WifiImageViewTest reuses both helpers. Tests either
 * start the banner's timer and poll, or post message 1 to banner.handler directly and idle the
 * main looper so it is handled at once.
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbero.standin.RobotSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonBannerLinearLayoutTest {
    private Application app;
    private Activity activity;
    private CommonBannerLinearLayout banner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new CommonBannerLinearLayout(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(banner);
    }

    /**
     * Reads the current connection info, changes its rssi and sets it back, so the next
     * getConnectionInfo returns the new level.
     */
    static void rssi(Context context, int rssi) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        shadowOf(info).setRssi(rssi);
        shadowOf(wm).setConnectionInfo(info);
    }

    static int icon(ImageView view) {
        // Yields the drawable resource the view's image was created from, which tests compare
        // against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timerRefreshesWifiLevelAndLogo() throws Exception {
        rssi(app, -65);
        banner.startNotifyBarTimer();
        ImageView wifi = banner.findViewById(R.id.img_wifi);
        // Polls up to 50 times at 100 ms, about five seconds, and idles the looper each time so
        // work posted by the timer runs. The loop ends early once level 3 shows; -65 lies in the
        // -51 to -70 band.
        for (int i = 0; i < 50 && icon(wifi) != R.drawable.wifi_level_3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        banner.stopNotifyBarTimer();
        assertEquals(R.drawable.wifi_level_3, icon(wifi));
        // While a network is active, the logo shows the device's Build.MODEL.
        assertEquals(Build.MODEL, ((TextView) banner.findViewById(R.id.txt_logo)).getText().toString());
    }

    @Test
    public void wifiBandsAndNoNetwork() {
        ImageView wifi = banner.findViewById(R.id.img_wifi);
        // Each pair is {rssi, expected level index}. The bounds are inclusive: 0 to -50 gives 4,
        // -51 to -70 gives 3, -71 to -80 gives 2, -81 to -100 gives 1, and -101 gives 0.
        int[][] bands = {{0, 4}, {-50, 4}, {-51, 3}, {-70, 3}, {-71, 2}, {-80, 2}, {-81, 1}, {-100, 1}, {-101, 0}};
        int[] icons = {R.drawable.wifi_level_0, R.drawable.wifi_level_1, R.drawable.wifi_level_2,
                R.drawable.wifi_level_3, R.drawable.wifi_level_4};
        for (int[] band : bands) {
            rssi(app, band[0]);
            // Sending what=1 with "banner" makes the handler refresh without the timer. idle then
            // handles it before the check.
            banner.handler.obtainMessage(1, "banner").sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("rssi " + band[0], icons[band[1]], icon(wifi));
        }
        // With no active network, the Wi-Fi icon is hidden and the logo shows a fixed text instead
        // of the model.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        banner.handler.obtainMessage(1, "banner").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, wifi.getVisibility());
        assertEquals("未连接", ((TextView) banner.findViewById(R.id.txt_logo)).getText().toString());
    }

    @Test
    public void homeLaunchesTheLauncherAndReturnCloses() {
        // With no activity set, the click starts the launcher package from the application, with
        // the int extra type=1.
        banner.getLeftImageView(CommonBannerLinearLayout.LEFT_TYPE.HOME).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(RobotSystem.LAUNCHER_PKG, home.getComponent().getPackageName());
        assertEquals(1, home.getIntExtra("type", 0));

        // Once an activity is set, the start goes through that activity and names the launcher's
        // MainActivity class.
        banner.setActivity(activity);
        banner.getLeftImageView(CommonBannerLinearLayout.LEFT_TYPE.HOME).performClick();
        assertEquals("com.elbero.xjkb2.launcher.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ImageView ret = banner.getLeftImageView(CommonBannerLinearLayout.LEFT_TYPE.RETURN);
        // Once the RETURN view is requested, img_home is gone, so only one left button shows at a
        // time.
        assertEquals(View.GONE, banner.findViewById(R.id.img_home).getVisibility());
        ret.performClick();
        // Return finishes the activity given to setActivity.
        assertTrue(activity.isFinishing());

        // a banner built in code has no holder to keep the activity in
        new CommonBannerLinearLayout(activity).setActivity(activity);
    }
}
