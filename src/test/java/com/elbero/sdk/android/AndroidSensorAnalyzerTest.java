/*
 * Feeds JSON readings to AndroidSensorAnalyzer.sensorFilter and records each status it reports.
 * Only readings from id 60 whose axis values fall inside set bands are used. A posture is reported
 * only when it changes. Repeated turning is reported as DIZZY, and beginAdjust also ends with one
 * DIZZY report.
 */
package com.elbero.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elbero.sdk.inc.DizzyTimeQueue.Direction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidSensorAnalyzerTest {
    /**
     * Synchronized because the listener may run on a thread started by beginAdjust while the test
     * reads the list.
     */
    private final List<Integer> out = Collections.synchronizedList(new ArrayList<>());
    private AndroidSensorAnalyzer analyzer;

    @Before
    public void setUp() {
        analyzer = new AndroidSensorAnalyzer(RuntimeEnvironment.getApplication());
        analyzer.setGSensorListener((status, msg) -> out.add(status));
        analyzer.init();
    }

    private void feed(int id, double x, double y, double z) throws Exception {
        // The coordinates go in as strings, and info is nested as a JSON string rather than an
        // object, which matches the input sensorFilter parses.
        JSONObject info = new JSONObject().put("x", "" + x).put("y", "" + y).put("z", "" + z);
        analyzer.sensorFilter(new JSONObject().put("id", id).put("info", info.toString()).toString());
    }

    @Test
    public void reportsEachNewPosture() throws Exception {
        // z -10 gives LYING, z 10 LAYING, x -10 HEADDOWN, y 10 RIGHTLYING, y -10 LEFTLYING, and x
        // 10 STANDING.
        feed(60, 0, 0, -10);
        feed(60, 0, 0, 10);
        feed(60, -10, 0, 0);
        feed(60, 0, 10, 0);
        feed(60, 0, -10, 0);
        feed(60, 10, 0, 0);
        // (10.5, 0, 1) is still STANDING, so nothing new is reported: only changes of posture
        // reach the listener.
        feed(60, 10.5, 0, 1);

        assertEquals(Arrays.asList(Direction.LYING.ordinal(), Direction.LAYING.ordinal(),
                Direction.HEADDOWN.ordinal(), Direction.RIGHTLYING.ordinal(),
                Direction.LEFTLYING.ordinal(), Direction.STANDING.ordinal()), out);
    }

    @Test
    public void readingsOutsideTheBandsOrNotFromTheSensorAreDropped() throws Exception {
        // x of -12 and of -8.5 fall outside the band, a z of 4 is too far off the axis, id 61 is
        // ignored, and text that is not JSON is dropped without throwing.
        feed(60, -12, 0, 0);
        feed(60, -8.5, 0, 0);
        feed(60, -10, 0, 4);
        feed(61, -10, 0, 0);
        analyzer.sensorFilter("not json");
        assertTrue(out.isEmpty());

        // x -11.9 with z -3.9 still counts as HEADDOWN, so the band admits 11.9 but not 12, and
        // off-axis values of 3.9 but not 4.
        feed(60, -11.9, 0, -3.9);
        assertEquals(Arrays.asList(Direction.HEADDOWN.ordinal()), out);
    }

    @Test
    public void turningOverAndOverMakesItDizzy() throws Exception {
        // Six alternating readings produce reports, and the fifth one, at index 4, is DIZZY.
        for (int i = 0; i < 3; i++) {
            feed(60, 0, 0, -10);
            feed(60, 10, 0, 0);
        }
        assertEquals(Direction.DIZZY.ordinal(), (int) out.get(4));

        out.clear();
        analyzer.beginAdjust();
        // Polls for up to about 3 seconds in 10 ms steps for the first report after beginAdjust.
        for (int i = 0; i < 300 && out.isEmpty(); i++) {
            Thread.sleep(10);
        }
        analyzer.stopAdjust();
        assertEquals(Arrays.asList(Direction.DIZZY.ordinal()), out);
    }
}
