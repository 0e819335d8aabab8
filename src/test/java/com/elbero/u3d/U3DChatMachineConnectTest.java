/*
 * Checks that text given to U3DChatMachineConnect right after register, before binding completes,
 * is still answered on ReceiveChatMsg, and that blank text fails. An answer arrives as code 4 and
 * then code 3. Its data holds a content field that is itself a JSON string, hence the nested
 * parsing.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;

import com.elbero.standin.ChatService;
import com.elbero.standin.RobotSystem;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U3DChatMachineConnectTest {
    private static final String CHAT = "ReceiveChatMsg";

    @Test
    public void textQueuedBeforeBindingIsAnsweredAndAnEmptyOneFails() throws Exception {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        UnityPlayer.messages.clear();
        U3DChatMachineConnect chat = new U3DChatMachineConnect();
        chat.register(RuntimeEnvironment.getApplication());
        // Sent straight after register, so the text must wait until the binding completes.
        chat.input("今天天气很好");

        Unity.take(CHAT, "\"code\":4");
        JSONObject result = Unity.take(CHAT, "\"code\":3");
        JSONObject content = new JSONObject(new JSONObject(result.getString("data")).getString("content"));
        assertEquals("你说：今天天气很好", content.getString("text"));

        // A single space is treated as no text and is expected to fail with code 1 and
        // ERROR_NO_TEXT.
        chat.input(" ");
        JSONObject error = new JSONObject(Unity.take(CHAT, "\"code\":1").getString("data"));
        assertEquals(ChatService.ERROR_NO_TEXT, error.getInt("errorCode"));
    }
}
