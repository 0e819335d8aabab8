/*
 * Follows VoiceAidlConnect through one recognition. The launch and begin states come after
 * register, then WAITNET and FINISH once the service hears speech, and STOP after finishListener.
 * Each what is whatuser ORed with a state flag, and unregister leaves no timers running.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elbero.standin.RobotSystem;
import com.elbero.standin.VoiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAidlConnectTest {

    @Test
    public void recognitionStatesAndTheResultReachTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        VoiceService robot = RobotSystem.voice;
        Messages handler = new Messages();
        VoiceAidlConnect voice = new VoiceAidlConnect(app);
        voice.setHandler(handler);
        // stopService is called before register, and the LAUNCH and BEGIN states still follow
        // register.
        voice.stopService();
        voice.register(app);

        handler.take(VoiceAidlConnect.whatuser | VoiceAidlConnect.LAUNCH);
        handler.take(VoiceAidlConnect.whatuser | VoiceAidlConnect.BEGIN);
        // hear returns true only when the service accepted the speech, so false would mean no
        // listener was active yet.
        assertTrue(robot.hear("唱首歌", "{\"song\":\"\"}"));
        handler.take(VoiceAidlConnect.whatuser | VoiceAidlConnect.WAITNET);
        // The FINISH message carries the recognised text as its obj.
        assertEquals("唱首歌", handler.take(VoiceAidlConnect.whatuser | VoiceAidlConnect.FINISH));

        voice.finishListener();
        handler.take(VoiceAidlConnect.whatuser | VoiceAidlConnect.STOP);
        voice.unregister();
        // Unregister stops every timer, so timerNum drops to zero.
        assertEquals(0, voice.holder.timerUtils.timerNum);
    }
}
