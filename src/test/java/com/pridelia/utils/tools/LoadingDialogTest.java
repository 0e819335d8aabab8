/*
 * Checks LoadingDialog on a Robolectric application with RobotSystem installed. A show starts the
 * set activity with the type as an extra. A second show while the dialog is visible starts
 * nothing, and the dialog closes by itself after about five seconds. A later show with an empty
 * class name starts the set package.
 */
package com.pridelia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elbero.standin.RobotSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void launchesTheAppOnceAndClosesAfterFiveSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        LoadingDialog dialog = LoadingDialog.createInstance(app);
        // Sets the package, the activity class, and the type 2 that the started intent must carry
        // as its "type" extra.
        dialog.setParam(RobotSystem.LAUNCHER_PKG, "com.elbero.xjkb2.launcher.MainActivity", 2);
        dialog.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elbero.xjkb2.launcher.MainActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", 0));
        assertTrue(dialog.isShowing());

        dialog.show();
        // A second show while the dialog is still visible must start no activity, so no new start
        // is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Polls the static isVisible every 100 ms for at most 7 s, which leaves room above the
        // five-second close; the idle that follows runs any work posted to the main looper, so the
        // dismissal has landed before isShowing is read.
        for (int i = 0; i < 70 && LoadingDialog.isVisible; i++)
            Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With an empty class name and type 0, the start is checked only by package, which must be
        // the player mate package.
        dialog.setParam(RobotSystem.PLAYERMATE_PKG, "", 0);
        dialog.show();
        assertEquals(RobotSystem.PLAYERMATE_PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        dialog.dismiss(); // the 5 s close of this show then lands on a closed dialog
    }
}
