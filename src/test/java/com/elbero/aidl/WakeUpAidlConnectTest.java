/*
 * Checks WakeUpAidlConnect from launch to wake word. It also checks that an error broadcast
 * relaunches listening on a thread other than the main one, and that registering twice and then
 * unregistering once leaves no receiver. An anonymous subclass records the thread of every
 * whatmachine|LAUNCH output, and the wake word and states are read from a Messages handler.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elbero.Conf.VoiceConstant;
import com.elbero.standin.RobotSystem;

import java.util.ArrayList;
import java.util.List;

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
        List<Thread> launches = new ArrayList<>();
        // Records the calling thread of every launch output before passing it on, so the thread of
        // each launch can be checked afterwards.
        WakeUpAidlConnect wakeUp = new WakeUpAidlConnect(app) {
            @Override
            protected void output(int sign, String obj) {
                if (sign == (whatmachine | LAUNCH)) launches.add(Thread.currentThread());
                super.output(sign, obj);
            }
        };
        wakeUp.setHandler(handler);
        wakeUp.register(app);
        // Idling delivers the service connection before launchListener is called.
        shadowOf(Looper.getMainLooper()).idle();
        wakeUp.launchListener();

        handler.take(WakeUpAidlConnect.whatmachine | WakeUpAidlConnect.BEGIN);
        assertTrue(RobotSystem.wakeUp.hearWakeWord("小白小白"));
        // The wake word arrives under wakeupface|WAKEUP with the heard text as obj, not under
        // whatmachine.
        assertEquals("小白小白", handler.take(WakeUpAidlConnect.wakeupface | WakeUpAidlConnect.WAKEUP));

        // an error relaunches listening, off the main thread that runs the receiver
        Bundle error = new Bundle();
        error.putInt(VoiceConstant.TYPE.TYPE, VoiceConstant.CALLBACK_TY.ONERROR.ordinal());
        // The error bundle uses the same TYPE, OBJ and CALLBACK keys that the receiver reads on
        // the WAKEUPAIDLSERVICE action.
        error.putSerializable(VoiceConstant.TYPE.OBJ, "11605");
        app.sendBroadcast(new Intent(VoiceConstant.INTENT.WAKEUPAIDLSERVICE).putExtra(VoiceConstant.TYPE.CALLBACK, error));
        handler.take(WakeUpAidlConnect.whatmachine | WakeUpAidlConnect.ERROR);
        handler.take(WakeUpAidlConnect.whatmachine | WakeUpAidlConnect.BEGIN);
        // The first launch is the explicit launchListener call, and the second is the relaunch
        // after the error.
        assertEquals(2, launches.size());
        assertNotSame(Looper.getMainLooper().getThread(), launches.get(1));

        // registering again leaves one receiver, which unregister removes
        wakeUp.register(app);
        wakeUp.unregister();
        // Zero receivers with this action means the second register did not add another receiver.
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(VoiceConstant.INTENT.WAKEUPAIDLSERVICE)).count());
    }
}
