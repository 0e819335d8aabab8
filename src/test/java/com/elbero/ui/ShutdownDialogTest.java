/*
 * Shows ShutdownDialog over an activity, with every media source reporting a 1000 ms duration. The
 * test counts callback calls while it advances Robolectric's main looper clock.
 * completes::incrementAndGet serves as the callback, so each call adds one.
 */
package com.elbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShutdownDialogTest {

    @Test
    public void showAnimatesAndReportsTheSoundsEndThenTheFiveSecondMark() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completes = new AtomicInteger();
        ShutdownDialog dialog = ShutdownDialog.createInstance(activity).setShutdownDialogCallBack(completes::incrementAndGet);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.bgImageview);
        // The background animation is already running once show returns.
        assertTrue(dialog.isShowing() && ((AnimationDrawable) image.getDrawable()).isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // By 1500 ms the callback has run once.
        assertEquals(1, completes.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        // 1500 plus 3600 ms is 5100 ms, so the second call falls after 1500 ms and by 5100 ms,
        // around the five-second mark.
        assertEquals(2, completes.get());
    }
}
