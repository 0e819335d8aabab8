package com.elbero.u3d;

import static org.junit.Assert.assertEquals;

import com.elbero.standin.RobotSystem;
import com.elbero.standin.TTSService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class U3DTTSAidlConnectTest {
    private static final String TTS = "ReceiveTtsMsg";

    @Test
    public void spokenTextBeginsWaitsAndFinishesInUnity() throws Exception {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        TTSService robot = RobotSystem.tts;
        UnityPlayer.messages.clear();
        U3DTTSAidlConnect tts = new U3DTTSAidlConnect(RuntimeEnvironment.getApplication());
        tts.setTTsSpeaker("nannan");
        tts.setTTsPitch("60");
        tts.setTTsSpeed("70");
        tts.setTTsVolume("80");
        tts.setEngineType("cloud");
        tts.register(RuntimeEnvironment.getApplication());
        Unity.take(TTS, "\"code\":774");
        assertEquals(Arrays.asList("nannan", "60", "70", "80", "cloud"),
                Arrays.asList(robot.speaker, robot.pitch, robot.speed, robot.volume, robot.engineType));

        tts.setTTsTextToSpeach("你好");
        tts.launchTTSListener();
        Unity.take(TTS, "\"code\":769");
        Unity.take(TTS, "\"code\":770");
        Unity.take(TTS, "\"code\":772");
        Unity.take(TTS, "\"code\":773");
        assertEquals(Arrays.asList("你好"), robot.spoken);

        // Empty text is expected to produce code 770 and then 771.
        tts.setTTsTextToSpeach("");
        tts.launchTTSListener();
        Unity.take(TTS, "\"code\":770");
        Unity.take(TTS, "\"code\":771");
    }
}
