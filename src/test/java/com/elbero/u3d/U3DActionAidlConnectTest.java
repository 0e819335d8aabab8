package com.elbero.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbero.standin.ActionService;
import com.elbero.standin.RobotSystem;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class U3DActionAidlConnectTest {
    /**
     * The three channel names are the Unity method names that the messages are expected to arrive
     * on.
     */
    private static final String INITIATIVE = "ReceiveInitiativeMachineMsg";
    private static final String PASSIVENESS = "ReceivePassivenessMachineMsg";
    private static final String USERDEFINE = "ReceiveUserdefineMachineMsg";

    private U3DActionAidlConnect action;
    private ActionService robot;

    @Before
    public void setUp() {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        robot = RobotSystem.action;
        UnityPlayer.messages.clear();
        action = new U3DActionAidlConnect();
        action.init(RuntimeEnvironment.getApplication());
        action.register();
        // Idling the main looper lets the binding complete. That is what records the
        // registerClientWithPriority call the first test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void cmd(String json) {
        robot.commands.clear();
        action.syncJsonCMD(json);
    }

    @Test
    public void commandBeginsAndFinishesInUnity() throws Exception {
        // The first call on the service is the client registration with priority 1.
        assertEquals("registerClientWithPriority({\"package\":\"org.kymjs.chat\",\"priority\":1})", robot.commands.get(0));

        action.jsonCMD("{\"id\":5,\"value\":10}");
        action.jsonCMD("{\"id\":25,\"value\":1}");
        action.jsonCMD("{\"id\":48,\"value\":1}");

        for (String id : new String[] {"5", "25", "48"}) { // each begins (state 1) and finishes (state 0)
            Unity.take(INITIATIVE, "{\"id\":" + id + ",\"freq\":0,\"value\":\"0\",\"state\":1");
            Unity.take(INITIATIVE, "{\"id\":" + id + ",\"freq\":0,\"value\":\"0\",\"state\":0");
        }
        // id 5 with value 10 is expected to move servo 1 from 90 to 100. id 48 is expected to
        // issue, among other calls, controlCMD(8).
        assertTrue(robot.commands.containsAll(Arrays.asList("controlCMDsetValue(1,100)", "controlCMD(8)")));

        action.jsonCMD("{\"id\":27,\"freq\":50,\"value\":1}"); // the head light fades in within 50 ms
        Unity.take(INITIATIVE, "{\"id\":27,\"freq\":0,\"value\":\"0\",\"state\":0");
        // The fade itself is not checked step by step. Only these two brightness values on servo 9
        // are expected to be among the calls.
        assertTrue(robot.commands.containsAll(Arrays.asList("controlCMDsetValue(9,2)", "controlCMDsetValue(9,98)")));
    }

    @Test
    public void commandsBeforeTheServiceConnectsStillFinish() throws Exception {
        U3DActionAidlConnect early = new U3DActionAidlConnect();
        early.init(RuntimeEnvironment.getApplication());
        // main looper not idled here: the binding has not completed when the commands are sent.
        // They must still begin and finish in Unity.
        early.register();
        early.setRun(true); // as a screen does right after register, before the service connects
        String[] ids = {"49", "50", "2000"};
        for (String id : ids) {
            early.syncJsonCMD("{\"id\":" + id + ",\"value\":1}");
        }
        for (String id : ids) {
            Unity.take(INITIATIVE, "{\"id\":" + id + ",\"freq\":0,\"value\":\"0\",\"state\":1");
            // id 50 is expected to finish with the value "null"; the others finish with "0".
            Unity.take(INITIATIVE, "{\"id\":" + id + ",\"freq\":0,\"value\":\"" + ("50".equals(id) ? "null" : "0") + "\",\"state\":0");
        }
    }

    @Test
    public void commandIdsMapToServiceCalls() {
        // The value is itself a JSON string. Its s of 200 is expected to go straight to servo 9.
        cmd("{\"id\":24,\"value\":\"{\\\"s\\\":200}\"}");
        assertEquals(Arrays.asList("controlCMDsetValue(9,200)"), robot.commands);
        // r, g and b are passed unchanged to setChestColor.
        cmd("{\"id\":32,\"value\":\"{\\\"r\\\":1,\\\"g\\\":2,\\\"b\\\":3}\"}");
        assertEquals(Arrays.asList("setChestColor(1,2,3)"), robot.commands);
        // An s of 5 is expected to set each of servos 39, 41 and 43 to 1.
        cmd("{\"id\":36,\"value\":\"{\\\"s\\\":5}\"}");
        assertEquals(Arrays.asList("controlCMDsetValue(39,1)", "controlCMDsetValue(41,1)", "controlCMDsetValue(43,1)"), robot.commands);
        cmd("{\"id\":15,\"value\":0}"); // the left hand swings back to the middle
        assertEquals(Arrays.asList("controlCMDsetValue(23,90)"), robot.commands);
        cmd("{\"id\":16,\"value\":0}");
        assertEquals(Arrays.asList("controlCMDsetValue(30,90)"), robot.commands);
        cmd("{\"id\":17,\"value\":1}");
        // id 17 expands to five plain commands, and id 48 to thirteen starting with controlCMD(4).
        // The exact order is checked.
        assertEquals(Arrays.asList("controlCMD(50)", "controlCMD(52)", "controlCMD(54)", "controlCMD(56)", "controlCMD(57)"), robot.commands);
        cmd("{\"id\":48,\"value\":1}");
        assertEquals(Arrays.asList("controlCMD(4)", "controlCMD(19)", "controlCMD(26)", "controlCMD(33)", "controlCMD(9)", "controlCMD(11)",
                "controlCMD(39)", "controlCMD(41)", "controlCMD(43)", "controlCMD(50)", "controlCMD(52)", "controlCMD(54)", "controlCMD(56)"), robot.commands);
    }

    @Test
    public void headAndArmsStayInTheirLimits() {
        // Head moves build on each other from 90: 90 + 30 would be 120, but 110 is expected. Then
        // 110 - 10 gives 100, snapped to 105. Then 105 - 20 gives 85, snapped to 90. Then 90 - 10
        // gives 80, expected as 75.
        cmd("{\"id\":5,\"value\":30}");
        assertEquals("nod clamped", "controlCMDsetValue(1,110)", robot.commands.get(0));
        cmd("{\"id\":6,\"value\":10}");
        assertEquals("100 snaps back to 105", "controlCMDsetValue(1,105)", robot.commands.get(0));
        cmd("{\"id\":6,\"value\":20}");
        assertEquals("85 snaps to the middle", "controlCMDsetValue(1,90)", robot.commands.get(0));
        cmd("{\"id\":6,\"value\":10}");
        assertEquals("controlCMDsetValue(1,75)", robot.commands.get(0));
        // The arm commands are each expected to land on the values shown for servos 16, 23 and 30
        // rather than the raw value sent.
        cmd("{\"id\":7,\"value\":50}");
        assertEquals("controlCMDsetValue(16,60)", robot.commands.get(0));
        cmd("{\"id\":8,\"value\":100}");
        assertEquals("controlCMDsetValue(16,120)", robot.commands.get(0));
        cmd("{\"id\":9,\"value\":60}");
        assertEquals("controlCMDsetValue(23,40)", robot.commands.get(0));
        cmd("{\"id\":12,\"value\":80}");
        assertEquals("controlCMDsetValue(30,140)", robot.commands.get(0));
    }

    @Test
    public void touchesReachUnityFromCallbacksAndBroadcasts() throws Exception {
        // A chest touch callback is expected to reach Unity as passiveness id 46, and broadcasts
        // 18 and 25 as ids 44 and 43. The sensor value is carried in info as a string.
        robot.client().onChestTouchCallback(1);
        assertEquals("1", Unity.take(PASSIVENESS, "\"id\":46").getString("info"));

        robot.broadcast(18, 1, null);
        assertEquals("1", Unity.take(PASSIVENESS, "\"id\":44").getString("info"));
        robot.broadcast(25, 0, null);
        assertEquals("0", Unity.take(PASSIVENESS, "\"id\":43").getString("info"));
    }

    @Test
    public void pressReleasedInTimeIsALongPressAndOneHeldTooLongTimesOut() throws Exception {
        action.startLongPressDetect();
        robot.client().onLeftFootTouchCallback(1);
        robot.client().onLeftHandTouchCallback(1);
        // Polls until the left leg note has counted 8 beats or 5 s pass, then releases the foot. A
        // release at that point is expected to count as a long press with code 1 and info 1.
        for (long end = System.currentTimeMillis() + 5000;
                action.detectLongPress.leftLegPressNote.count < 8 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        robot.client().onLeftFootTouchCallback(0);
        JSONObject press = Unity.take(USERDEFINE, "左脚长按");
        assertEquals(1, press.getInt("code"));
        assertEquals(1, new JSONObject(press.getString("data")).getJSONObject("data").getInt("info"));

        // The left hand stays pressed through the whole wait, so it is expected to time out with
        // info 0 instead of reporting a long press.
        JSONObject timeout = Unity.take(USERDEFINE, "左手长按超时");
        assertEquals(0, new JSONObject(timeout.getString("data")).getJSONObject("data").getInt("info"));
        robot.client().onLeftHandTouchCallback(0);
        robot.client().onChestTouchCallback(1);
        Thread.sleep(300);
        robot.client().onChestTouchCallback(0);
        // A chest press held 300 ms and then released must not produce any long-press event within
        // 300 ms.
        Unity.none(USERDEFINE, "长按事件", 300);
        action.stopLongPressDetect();
    }

    @Test
    public void chargeIsReportedAndABadValueFails() throws Exception {
        robot.charge = "76";
        action.getCharge();
        // The charge string "76" is parsed to the number 76 and reported with code 1.
        JSONObject ok = Unity.take(USERDEFINE, "getCharge");
        assertEquals(1, ok.getInt("code"));
        assertEquals(76, ok.getJSONObject("data").getInt("charge"));

        robot.charge = "full";
        action.getCharge();
        robot.charge = null;
        action.getCharge();
        // Both failed readings, "full" and null, are taken in turn. One is checked for code -1 and
        // the other for having no data.
        assertEquals(-1, Unity.take(USERDEFINE, "getCharge").getInt("code"));
        assertFalse(Unity.take(USERDEFINE, "getCharge").has("data"));
    }

    @Test
    public void groupRunsItsStepsAndOtherGroupsAreRefused() throws Exception {
        // The info holds steps separated by ';' and commands within a step separated by ','. The
        // begin message echoes it with "0-0;" in front.
        action.setActionTime(1100);
        robot.commands.clear();
        action.groupAction("{\"id\":0,\"info\":\"5-10,9-20;6-10\"}", true);

        JSONObject begin = Unity.take(INITIATIVE, "\"info\"");
        assertEquals("0-0;5-10,9-20;6-10", begin.getString("info"));
        Unity.take(INITIATIVE, "\"info\"");
        // The first step runs 5-10 (servo 1 to 100) and 9-20 (servo 23 to 70) together. The next
        // step, 6-10, brings servo 1 back to 90.
        assertTrue(robot.commands.containsAll(Arrays.asList("controlCMDsetValue(1,100)", "controlCMDsetValue(23,70)")));
        assertEquals("controlCMDsetValue(1,90)", robot.commands.get(2));

        robot.commands.clear();
        action.groupAction("{\"id\":3,\"info\":\"5-10\"}", true);
        action.stop();
        // A group with false, sent after stop, is refused. No info message arrives within 600 ms,
        // the first call is controlCMD(4), and the group's nod never runs.
        action.groupAction("{\"id\":0,\"info\":\"5-10\"}", false);
        Unity.none(INITIATIVE, "\"info\"", 600);
        assertEquals("refused and reset", "controlCMD(4)", robot.commands.get(0));
        assertFalse(robot.commands.contains("controlCMDsetValue(1,100)"));
    }
}
