/*
 * Checks that WifiImageView and WifiTextView fill themselves in without being driven. With the
 * signal set to -90 through CommonBannerLinearLayoutTest.rssi, the test idles the main looper
 * until the image has a drawable. It then expects the level 1 icon, since -90 is in the -81 to
 * -100 band, and the text "Robot Star".
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiImageViewTest {

    @Test
    public void wifiViewsRefreshOnTheirOwn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBannerLinearLayoutTest.rssi(activity, -90);
        WifiImageView image = new WifiImageView(activity);
        WifiTextView text = new WifiTextView(activity);
        // The image has no drawable until its first refresh, so the loop polls for up to four
        // seconds.
        for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.wifi_level_1, CommonBannerLinearLayoutTest.icon(image));
        assertEquals("Robot Star", text.getText().toString());
    }
}
