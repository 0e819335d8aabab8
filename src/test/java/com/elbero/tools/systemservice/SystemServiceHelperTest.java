package com.elbero.tools.systemservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceHelperTest {

    @Test
    public void requestsGoOutAndResultsComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<String>();
        SystemServiceHelper helper = SystemServiceHelper.getInstance(app).registBroadcast();
        helper.setSystemServiceCallback(new SystemServiceHelper.SystemServiceCallback() {
            public void onSuccess(SystemServiceHelper.Type type, String packageName) {
                results.add("ok " + type.name() + " " + packageName);
            }

            public void onFailed(SystemServiceHelper.Type type, String packageName, int status) {
                results.add("failed " + type.name() + " " + packageName + " " + status);
            }
        });

        helper.silenceInstall("com.example.game", "/sdcard/game.apk");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent request = sent.get(sent.size() - 1);
        assertEquals(SystemServiceHelper.INPUT_BROADCAST, request.getAction());
        assertEquals(1, request.getIntExtra("type", -1));
        assertEquals("/sdcard/game.apk", new JSONObject(request.getStringExtra("data")).getString("filePath"));

        // the robot's system service answers
        answer(app, "{\"type\":1,\"status\":1,\"packageName\":\"com.example.game\"}");
        answer(app, "{\"type\":2,\"status\":3,\"packageName\":\"com.example.game\"}");
        answer(app, "{\"type\":0,\"status\":1}");
        answer(app, "{\"type\":0,\"status\":2}");
        assertEquals("[ok SILENCE_INSTALL com.example.game, failed SILENCE_UNINSTALL com.example.game 3, ok REBOOT ]",
                results.toString());
        helper.unRegistBroadcast();
    }

    private static void answer(Application app, String data) {
        app.sendBroadcast(new Intent(SystemServiceHelper.OUTPUT_BROADCAST).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
