/*
 * Checks U3DToolsConnect's static app helpers against the apps RobotSystem installs: opening by
 * label, by package or with parameters, listing apps, and reading parameters left by
 * SystemConfig.SendParams. Every reply goes to Unity on ReceiveOtherMsg, with code 1 for success
 * and 0 for not found. getNextStartedActivity shows which activity, if any, was launched.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elbero.standin.RobotSystem;
import com.elbero.system.SystemConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U3DToolsConnectTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        UnityPlayer.messages.clear();
    }

    private JSONObject lastMessage() throws Exception {
        // Reads the newest message. If no message was sent, get throws and the test fails.
        UnityPlayer.Message m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("ReceiveOtherMsg", m.method);
        return new JSONObject(m.message);
    }

    @Test
    public void openAppLaunchesTheNearestLabel() throws Exception {
        // "Playmates" is not an exact label, yet it is expected to open the playmate app, which
        // the later call reaches by the label "Playmate".
        U3DToolsConnect.openApp(app, "Playmates");

        assertEquals(1, lastMessage().getInt("code"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RobotSystem.PLAYERMATE_PKG, started.getComponent().getPackageName());
    }

    @Test
    public void openAppMatchesOneEditAway() throws Exception {
        // "Hone" is one letter from "Home" and is expected to launch the launcher package.
        U3DToolsConnect.openApp(app, "Hone");

        assertEquals(1, lastMessage().getInt("code"));
        assertEquals(RobotSystem.LAUNCHER_PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void openAppWithNoNearLabelReportsNotFound() throws Exception {
        // "Calculator" is near no label, so code 0 is expected and nothing may be started.
        U3DToolsConnect.openApp(app, "Calculator");

        assertEquals(0, lastMessage().getInt("code"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appListNamesTheRobotsApps() throws Exception {
        U3DToolsConnect.GetAppList(app);

        JSONArray apps = lastMessage().getJSONArray("data");
        // Two apps are expected, in this order: Home first, then the playmate package.
        assertEquals(2, apps.length());
        assertEquals("Home", apps.getJSONObject(0).getString("name"));
        assertEquals(RobotSystem.PLAYERMATE_PKG, apps.getJSONObject(1).getString("pkg"));
    }

    @Test
    public void openAppWithPkgAndWithParamsLaunchIt() throws Exception {
        U3DToolsConnect.openAppWithPkg(app, RobotSystem.LAUNCHER_PKG);
        assertEquals(1, lastMessage().getInt("code"));
        assertEquals(RobotSystem.LAUNCHER_PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        U3DToolsConnect.openApp(app, "Playmate", "{\"level\":\"2\"}");
        assertEquals(1, lastMessage().getInt("code"));
        // Each key of the parameter JSON is expected as a string extra on the launch intent.
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("level"));

        UnityPlayer.messages.clear();
        U3DToolsConnect.openAppWithPkg(app, "no.such.app");
        // An unknown package must produce exactly one message, the code 0 reply.
        assertEquals("not found, and no success before it", 1, UnityPlayer.messages.size());
        assertEquals(0, lastMessage().getInt("code"));
    }

    @Test
    public void paramsLeftBySendParamsAreReadOnce() throws Exception {
        new java.io.File("/mnt/sdcard").mkdirs();
        SystemConfig.SendParams("story", "{\"id\":7}");

        U3DToolsConnect.GetParams();
        JSONObject params = new JSONObject(lastMessage().getString("data"));
        assertEquals("story", params.getString("type"));
        assertEquals("{\"id\":7}", params.getString("param"));

        UnityPlayer.messages.clear();
        // A second GetParams sends nothing, so the first read is expected to consume the stored
        // parameters.
        U3DToolsConnect.GetParams();
        assertEquals(0, UnityPlayer.messages.size());
    }
}
