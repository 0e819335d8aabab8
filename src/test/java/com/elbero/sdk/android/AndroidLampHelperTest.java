/*
 * Checks AndroidLampHelper's lamp loops through a connected ActionCMDAidlConnect. The loops send
 * controlCMDsetValue commands that the action service records as strings. Each test enables a
 * lamp, starts its async loop, lets it run, then disables both lamps and parses the recorded
 * values for one motor id. The head lamp should send many different values up to 254, and the butt
 * lamp only 0 and 1.
 */
package com.elbero.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.standin.ActionService;
import com.elbero.standin.RobotSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidLampHelperTest {
    private final ActionCMDAidlConnect connect = new ActionCMDAidlConnect();
    private final AndroidLampHelper lamps = new AndroidLampHelper();
    private ActionService robot;

    @Before
    public void setUp() {
        RobotSystem.install(RuntimeEnvironment.getApplication());
        robot = RobotSystem.action;
        // The connection is bound and the looper idled before clearing, so only commands sent by
        // the lamp loops are counted.
        connect.init(RuntimeEnvironment.getApplication());
        connect.register();
        shadowOf(Looper.getMainLooper()).idle();
        robot.commands.clear();
    }

    /** The values of the commands to this motor id sent while the lamp ran for a while. */
    private Set<Integer> run(String motor) throws Exception {
        Thread.sleep(600);
        lamps.enableHeadLight(false);
        lamps.enableButtLight(false);
        Thread.sleep(100);
        int sent = robot.commands.size();
        Thread.sleep(200);
        assertEquals("stopped when disabled", sent, robot.commands.size());
        Set<Integer> values = new TreeSet<>();
        for (String c : new ArrayList<>(robot.commands)) {
            if (c.startsWith("controlCMDsetValue(" + motor + ",")) {
                // The regex keeps the digits after the last comma, so controlCMDsetValue(9,128)
                // yields 128.
                values.add(Integer.parseInt(c.replaceAll(".*,(\\d+)\\)", "$1")));
            }
        }
        return values;
    }

    @Test
    public void headLampWavesUntilDisabled() throws Exception {
        lamps.enableHeadLight(true);
        lamps._HeadLightWorkAsync(connect, 20, 200);

        Set<Integer> values = run("9");
        assertTrue(values.toString(), values.size() > 3);
        // TreeSet is sorted, so last is the largest value sent.
        assertTrue(values.toString(), ((TreeSet<Integer>) values).last() <= 254);
    }

    @Test
    public void buttLampIsOnlyOnOrOff() throws Exception {
        lamps.enableButtLight(true);
        lamps._ButtLightWorkAsync(connect, 20, 200);

        List<Integer> values = new ArrayList<>(run("39"));
        // The sorted set becomes a list, so exactly [0, 1] means both states and nothing else were
        // sent.
        assertEquals(List.of(0, 1), values);
    }
}
