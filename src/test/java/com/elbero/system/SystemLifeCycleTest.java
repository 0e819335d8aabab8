/*
 * Checks SystemLifeCycle's static state methods by the window brightness each one leaves on a
 * Robolectric activity. It also checks that shutdown restores normal brightness and sends the
 * shutdown command exactly once through an ActionCMDAidlConnect registered with RobotSystem. The
 * brightness test needs no connection. The shutdown test must install RobotSystem, register the
 * connection and idle the main looper before any command can arrive.
 */
package com.elbero.system;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.standin.RobotSystem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemLifeCycleTest {

    @Test
    public void eachStateSetsItsBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SystemLifeCycle.OnDeepSleeping(activity);
        // Brightness is a window fraction from 0 to 1, and deep sleep turns the screen fully dark.
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.OnSleeping(activity);
        // Sleeping uses 70 of 255 steps, about 0.275.
        assertEquals(70 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.AtNormal(activity, null);
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SystemLifeCycle.OnSleeping(activity);
        // Waking from sleep lands on the same 200/255 level as AtNormal, and a null second
        // argument is accepted.
        SystemLifeCycle.OnWaking(activity, null);
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void shutdownBrightensAndSendsTheShutdownGroup() throws Exception {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        ActionCMDAidlConnect connect = new ActionCMDAidlConnect();
        connect.setActionTime(50);
        connect.init(RuntimeEnvironment.getApplication());
        connect.register();
        // Runs the main-thread work queued by init and register, so the connection is ready before
        // shutdown sends through it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemLifeCycle.OnSleeping(activity);

        // The first call has no activity. The exactly-once count at the end means the two calls
        // together send the command a single time.
        SystemLifeCycle.GoToShutdown(null, connect);
        SystemLifeCycle.GoToShutdown(activity, connect);

        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The command arrives asynchronously, so this polls for up to 300 × 10 ms = 3 s.
        for (int i = 0; i < 300 && !RobotSystem.action.commands.contains("controlCMD(140)"); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, Collections.frequency(RobotSystem.action.commands, "controlCMD(140)"));
    }
}
