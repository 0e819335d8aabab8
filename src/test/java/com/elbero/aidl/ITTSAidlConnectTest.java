/*
 * Drives ITTSAidlConnect through prepare, a spoken text and a failed request, and reads every
 * state from a Messages handler. Each expected what is TTSwhatshowface ORed with one state flag,
 * and each take runs the main looper until that message arrives.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elbero.standin.RobotSystem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ITTSAidlConnectTest {

    @Test
    public void synthesisStatesReachTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        Messages handler = new Messages();
        ITTSAidlConnect tts = new ITTSAidlConnect(app);
        tts.setHandler(handler);
        // The speaker name is set before register and reaches the service; this is checked after
        // TTSPREPARE arrives.
        tts.setTTsSpeaker("nannan");
        tts.register(app);
        handler.take(ITTSAidlConnect.TTSwhatshowface | ITTSAidlConnect.TTSPREPARE);
        assertEquals("nannan", RobotSystem.tts.speaker);

        tts.setTTsTextToSpeach("早上好");
        tts.launchTTSListener();
        handler.take(ITTSAidlConnect.TTSwhatshowface | ITTSAidlConnect.TTSLAUNCH);
        handler.take(ITTSAidlConnect.TTSwhatshowface | ITTSAidlConnect.TTSBEGIN);
        handler.take(ITTSAidlConnect.TTSwhatshowface | ITTSAidlConnect.TTSFINISH);
        assertEquals(Arrays.asList("早上好"), RobotSystem.tts.spoken);

        // A null text makes launchTTSListener post TTSERROR instead of the launch, begin and
        // finish sequence.
        tts.setTTsTextToSpeach(null);
        tts.launchTTSListener();
        handler.take(ITTSAidlConnect.TTSwhatshowface | ITTSAidlConnect.TTSERROR);
    }
}
