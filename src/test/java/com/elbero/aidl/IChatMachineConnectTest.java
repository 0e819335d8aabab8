package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.elbero.Conf.VoiceConstant;
import com.elbero.standin.RobotSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IChatMachineConnectTest {

    @Test
    public void textIsQueuedUntilBoundAndCancelDropsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        List<String> replies = new ArrayList<>();
        IChatMachineConnect chat = new IChatMachineConnect((context, intent) -> {
            Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
            if (b.getInt(VoiceConstant.TYPE.TYPE) == VoiceConstant.CALLBACK_TY.ONRESULTS.ordinal()) {
                replies.add((String) b.getSerializable(VoiceConstant.TYPE.OBJ));
            }
        });
        chat.register(app);
        assertTrue(chat.setText("你好"));
        assertTrue(RobotSystem.chat.texts.isEmpty());

        Messages.until(() -> replies.size() == 1);
        assertEquals(Arrays.asList("你好"), RobotSystem.chat.texts);
        assertEquals("你说：你好", new JSONObject(replies.get(0)).getString("text"));

        chat.setText("再见");
        chat.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("你好", "再见"), RobotSystem.chat.texts);
        assertEquals(1, replies.size());
        chat.unregister();
    }
}
