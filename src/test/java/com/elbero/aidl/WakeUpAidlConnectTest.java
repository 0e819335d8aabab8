package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbero.standin.RobotSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeUpAidlConnectTest {

    @Test
    public void theWakeWordReachesTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        Messages handler = new Messages();
        WakeUpAidlConnect wakeUp = new WakeUpAidlConnect(app);
        wakeUp.setHandler(handler);
        wakeUp.register(app);
        shadowOf(Looper.getMainLooper()).idle();
        wakeUp.launchListener();

        handler.take(WakeUpAidlConnect.whatmachine | WakeUpAidlConnect.BEGIN);
        assertTrue(RobotSystem.wakeUp.hearWakeWord("小白小白"));
        assertEquals("小白小白", handler.take(WakeUpAidlConnect.wakeupface | WakeUpAidlConnect.WAKEUP));
    }
}
