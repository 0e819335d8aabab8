package com.elbero.tools.systemservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elbero.standin.RobotSystem;
import com.elbero.tools.MachineOperation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theSystemServiceAnswersEachRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        final List<String> results = new ArrayList<String>();
        // registBroadcast returns the helper itself, which lets the call chain; it is undone by
        // unRegistBroadcast once the assertion has passed.
        SystemServiceHelper helper = SystemServiceHelper.getInstance(app).registBroadcast();
        helper.setSystemServiceCallback(new SystemServiceHelper.SystemServiceCallback() {
            public void onSuccess(SystemServiceHelper.Type type, String packageName) {
                results.add("ok " + type.name() + " " + packageName);
            }

            public void onFailed(SystemServiceHelper.Type type, String packageName, int status) {
                results.add("failed " + type.name() + " " + packageName + " " + status);
            }
        });
        // An empty temporary file gives a path that exists. The next install appends ".missing" to
        // it, so that install is expected to fail with status 0.
        String apk = tmp.newFile("game.apk").getPath();

        helper.silenceInstall("com.example.game", apk);
        helper.silenceInstall("com.example.other", apk + ".missing");
        helper.clearUserData("com.example.game");
        helper.silenceUninstall("com.example.game");
        // The second uninstall of the same package, and the clear-data after it, are expected to
        // fail with status 0 because the package is already gone.
        helper.silenceUninstall("com.example.game");
        helper.clearUserData("com.example.game");
        helper.reboot();
        // A second reboot through MachineOperation is expected as another "ok REBOOT " entry.
        // Reboot reports an empty package name, hence the trailing space.
        MachineOperation.reboot(app);
        app.sendBroadcast(new Intent(SystemServiceHelper.OUTPUT_BROADCAST));
        // Idling the main looper delivers the queued broadcasts, so every callback has run before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ok SILENCE_INSTALL com.example.game", "failed SILENCE_INSTALL com.example.other 0",
                "ok CLEAR_APP_USER_DATA com.example.game", "ok SILENCE_UNINSTALL com.example.game",
                "failed SILENCE_UNINSTALL com.example.game 0", "failed CLEAR_APP_USER_DATA com.example.game 0",
                "ok REBOOT ", "ok REBOOT "), results);
        helper.unRegistBroadcast();
    }
}
