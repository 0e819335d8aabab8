/*
 * Drives U3DVoiceAidlConnect against the voice service that RobotSystem.install sets up, and
 * checks what the connection forwards to Unity's ReceiveVoiceMsg method. setUp clears
 * UnityPlayer.messages before it builds and registers the connection, so only this test's messages
 * can match. It then waits for the code 257 and code 258 messages, so every test starts after that
 * pair has arrived. Each test feeds the service a heard phrase or an error code and reads the
 * resulting messages in order with Unity.take. Because take removes each match, one message can
 * never satisfy two waits.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbero.standin.RobotSystem;
import com.elbero.standin.VoiceService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U3DVoiceAidlConnectTest {
    /**
     * Every wait in this class matches on this Unity method name.
     */
    private static final String VOICE = "ReceiveVoiceMsg";

    private U3DVoiceAidlConnect voice;
    private VoiceService robot;

    @Before
    public void setUp() throws Exception {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        robot = RobotSystem.voice;
        UnityPlayer.messages.clear();
        voice = new U3DVoiceAidlConnect(RuntimeEnvironment.getApplication());
        voice.setRelaunchTimeout(100);
        voice.register(RuntimeEnvironment.getApplication());
        // Taking both codes here means a test's first take cannot be satisfied by a message left
        // over from registration.
        Unity.take(VOICE, "\"code\":257");
        Unity.take(VOICE, "\"code\":258");
    }

    @After
    public void tearDown() {
        voice.finishListener();
    }

    @Test
    public void heardPhraseReachesUnityAndListeningStartsAgain() throws Exception {
        assertTrue(robot.online);
        assertFalse(robot.tips);
        assertTrue(robot.sound);

        // A heard phrase produces code 260, then code 261 with the phrase as msg, then code 262.
        // The msg of code 262 is itself JSON text, so it is parsed a second time. Its slot holds
        // the exact JSON string that was passed to hear.
        assertTrue(robot.hear("打开相册", "{\"app\":\"相册\"}"));
        Unity.take(VOICE, "\"code\":260");
        assertEquals("打开相册", Unity.take(VOICE, "\"code\":261").getString("msg"));
        JSONObject pre = new JSONObject(Unity.take(VOICE, "\"code\":262").getString("msg"));
        assertEquals("打开相册", pre.getString("result"));
        assertEquals("{\"app\":\"相册\"}", pre.getString("slot"));

        // The 257 and 258 pair that setUp waited for comes again after the result, and records
        // reaches 2: one for setUp's pair and one for this one.
        Unity.take(VOICE, "\"code\":257");
        Unity.take(VOICE, "\"code\":258");
        assertEquals(2, robot.records);
    }

    @Test
    public void errorCodesBecomeTextsAndListeningStartsAgain() throws Exception {
        // Error 11603 gives a code 259 message whose msg is JSON with a text and the same
        // errorCode. 20005 maps to another text. 42, which has no text of its own, falls to the
        // general text. Between errors only code 258 is awaited.
        assertTrue(robot.hearError(11603));
        JSONObject error = new JSONObject(Unity.take(VOICE, "\"code\":259").getString("msg"));
        assertEquals("太多噪音", error.getString("errorStr"));
        assertEquals(11603, error.getInt("errorCode"));

        Unity.take(VOICE, "\"code\":258");
        assertTrue(robot.hearError(20005));
        assertEquals("没有匹配结果", new JSONObject(Unity.take(VOICE, "\"code\":259").getString("msg")).getString("errorStr"));
        Unity.take(VOICE, "\"code\":258");
        assertTrue(robot.hearError(42));
        assertEquals("识别出错,其他错误", new JSONObject(Unity.take(VOICE, "\"code\":259").getString("msg")).getString("errorStr"));
    }
}
