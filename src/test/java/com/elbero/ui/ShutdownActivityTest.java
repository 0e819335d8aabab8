/*
 * Walks ShutdownActivity through its screens. It starts on the unlock screen with an animated
 * first image, moves to an animated final image after a tap, then to the shutdown screen with an
 * animated background, and ends with forceCloseRobot recorded in RobotSystem.action.commands.
 * setUp makes every ShadowMediaPlayer source report a 1000 ms duration with no preparation delay,
 * so sounds can prepare and finish under the looper clock. Touches arrive through
 * RobotSystem.action.client(). The helpers read visibility and whether an AnimationDrawable is
 * running, and poll in real time.
 */
package com.elbero.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elbero.standin.RobotSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShutdownActivityTest {

    @Before
    public void setUp() {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static boolean shows(ShutdownActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean animates(ShutdownActivity a, int id) {
        // Casts the view's drawable to AnimationDrawable; any other drawable would throw
        // ClassCastException.
        return ((AnimationDrawable) ((ImageView) a.findViewById(id)).getDrawable()).isRunning();
    }

    /**
     * Checks every 100 ms for up to tenths of those steps. It returns the result of one last
     * check, so a condition that becomes true during the last sleep still counts.
     */
    static boolean within(int tenths, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++)
            Thread.sleep(100);
        return done.getAsBoolean();
    }

    @Test
    public void unlockTapLeadsThroughFinalUnlockToShutdownAndCloseRobot() throws Exception {
        ShutdownActivity a = Robolectric.buildActivity(ShutdownActivity.class).setup().get();
        assertTrue(shows(a, R.id.unlock_rl) && shows(a, R.id.unlockFirstImageview) && !shows(a, R.id.shutdown_rl));
        assertTrue(animates(a, R.id.unlockFirstImageview));

        a.findViewById(R.id.unlockFirstImageview).performClick();
        assertTrue(shows(a, R.id.unlockFinalImageview) && !shows(a, R.id.unlockFirstImageview));
        assertTrue(animates(a, R.id.unlockFinalImageview));

        // 1400 ms of looper time after the tap brings the shutdown screen, but not yet the close
        // command. After 2000 ms more, the command is polled for up to three seconds of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(shows(a, R.id.shutdown_rl) && !shows(a, R.id.unlock_rl));
        assertTrue(animates(a, R.id.bgImageview));
        assertFalse(RobotSystem.action.commands.contains("forceCloseRobot()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(within(30, () -> RobotSystem.action.commands.contains("forceCloseRobot()")));
    }

    @Test
    public void autoGoesStraightToShutdown() {
        Intent auto = new Intent(RuntimeEnvironment.getApplication(), ShutdownActivity.class).putExtra("auto", true);
        ShutdownActivity a = Robolectric.buildActivity(ShutdownActivity.class, auto).setup().get();
        // With the auto extra set to true, both unlock screens are skipped.
        assertTrue(shows(a, R.id.shutdown_rl) && !shows(a, R.id.unlock_rl) && animates(a, R.id.bgImageview));
    }

    @Test
    public void touchOrReturnClosesOnlyBeforeConfirming() throws Exception {
        ShutdownActivity confirmed = Robolectric.buildActivity(ShutdownActivity.class).setup().get();
        confirmed.findViewById(R.id.unlockFirstImageview).performClick();
        // Once the first tap has confirmed, a chest touch does not finish the activity within half
        // a second.
        RobotSystem.action.client().onChestTouchCallback(1);
        assertFalse(within(5, confirmed::isFinishing));

        ShutdownActivity touched = Robolectric.buildActivity(ShutdownActivity.class).setup().get();
        // On a fresh, unconfirmed activity, a left foot touch finishes it within three seconds.
        RobotSystem.action.client().onLeftFootTouchCallback(1);
        assertTrue(within(30, touched::isFinishing));

        ShutdownActivity returned = Robolectric.buildActivity(ShutdownActivity.class).setup().get();
        returned.findViewById(R.id.returnImageView).performClick();
        // The return image finishes the activity at once, without any polling.
        assertTrue(returned.isFinishing());
    }
}
