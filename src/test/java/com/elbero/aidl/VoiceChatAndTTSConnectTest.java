/*
 * Runs VoiceChatAndTTSConnect end to end. Speech naming an app starts that app's activity. Any
 * other speech is sent as chat text, and the reply is spoken, after which recording starts again.
 * Each step polls with Messages.until because the services answer on the main looper.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elbero.standin.RobotSystem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatAndTTSConnectTest {

    @Test
    public void anAppNameLaunchesItAndOtherSpeechIsAnsweredAloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        VoiceChatAndTTSConnect connect = new VoiceChatAndTTSConnect(app);
        connect.register(app);
        connect.init();
        // Nothing is heard until the speech service reports ready.
        Messages.until(() -> RobotSystem.tts.ready);

        // hear is retried until it returns true, since the voice service may not be listening yet.
        Messages.until(() -> RobotSystem.voice.hear("打开Playmate", null));
        Messages.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Naming the app starts an activity in PLAYERMATE_PKG instead of sending the text to chat.
        assertEquals(RobotSystem.PLAYERMATE_PKG, started.getComponent().getPackageName());

        Messages.until(() -> RobotSystem.voice.hear("讲个故事", null));
        // Other speech goes to chat unchanged, and the chat reply is what gets spoken.
        Messages.until(() -> RobotSystem.tts.spoken.size() == 1);
        assertEquals(Arrays.asList("讲个故事"), RobotSystem.chat.texts);
        assertEquals("你说：讲个故事", RobotSystem.tts.spoken.get(0));
        // The record count is taken after the reply; a rise shows listening resumed after
        // speaking.
        int records = RobotSystem.voice.records;
        Messages.until(() -> RobotSystem.voice.records > records);
        connect.finishLauncher();
    }
}
