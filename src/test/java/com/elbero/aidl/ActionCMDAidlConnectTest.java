/*
 * Drives ActionCMDAidlConnect against the action service that RobotSystem installs, recording
 * listener output and handler messages. setUp binds the connection and idles the main looper, so
 * each test starts connected. The tests then check what a JSON command and a chest touch produce,
 * and that refused actions send nothing.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbero.standin.ActionService;
import com.elbero.standin.RobotSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionCMDAidlConnectTest {
    private final ActionCMDAidlConnect action = new ActionCMDAidlConnect();
    private final Messages handler = new Messages();
    private final List<String> outputs = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private ActionService robot;

    @Before
    public void setUp() {
        // Must come before init and register so the bind finds the service; robot records the
        // commands that service receives.
        RobotSystem.install(RuntimeEnvironment.getApplication());
        robot = RobotSystem.action;
        action.setActionListener(new ActionCMDAidlConnect.ActionListener() {
            public void receive(String result) { received.add(result); }
            public void output(String result) { outputs.add(result); }
        });
        action.setHandler(handler);
        action.init(RuntimeEnvironment.getApplication());
        action.register();
        // Runs the pending bind callbacks so the connection is live before any command is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandsAndTouchesReachTheListenerAndHandler() throws Exception {
        action.jsonCMD("{\"id\":5,\"value\":10}");
        // The command yields two messages under what 0, with state 1 and then 0, and the service
        // receives controlCMDsetValue(1,100).
        assertEquals(1, new JSONObject((String) handler.take(0)).getInt("state"));
        assertEquals(0, new JSONObject((String) handler.take(0)).getInt("state"));
        assertTrue(robot.commands.contains("controlCMDsetValue(1,100)"));

        robot.client().onChestTouchCallback(1);
        // A chest touch of 1 arrives under what 1 with info "1"; by then output has fired twice
        // and receive once.
        assertEquals("1", new JSONObject((String) handler.take(1)).getString("info"));
        assertEquals(2, outputs.size());
        assertEquals(1, received.size());
    }

    @Test
    public void withActionsOffGroupsAndResetsAreRefused() throws Exception {
        action.setIfAction(false);
        action.setActionTime(10);
        // Cleared so that only commands sent by this test count.
        robot.commands.clear();
        action.reset();
        action.groupAction("{\"id\":0,\"info\":\"5-10\"}", true);
        // Waits so that anything setActionTime(10) would schedule has had time to run before the
        // absence checks.
        Thread.sleep(300);
        assertFalse(robot.commands.contains("controlCMD(4)"));
        assertFalse(robot.commands.contains("controlCMDsetValue(1,100)"));
    }
}
