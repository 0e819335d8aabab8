/*
 * Feeds JSON accelerometer readings into CSensorConnect and checks the posture messages it
 * forwards to Unity on ReceiveOtherMsg. Each message carries a code and a Chinese label.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSensorConnectTest {
    private static final String OTHER = "ReceiveOtherMsg";

    private static String reading(int x, int y, int z) {
        // The info field is itself a JSON string, hence the escaped quotes. For example,
        // reading(10, 0, 0) yields {"id":60,"info":"{\"x\":10,\"y\":0,\"z\":0}"}.
        return "{\"id\":60,\"info\":\"{\\\"x\\\":" + x + ",\\\"y\\\":" + y + ",\\\"z\\\":" + z + "}\"}";
    }

    @Test
    public void posturesReachUnityAndTooManyTurnsMakeItDizzy() throws Exception {
        UnityPlayer.messages.clear();
        CSensorConnect sensor = new CSensorConnect(RuntimeEnvironment.getApplication());
        sensor.init();

        sensor.sensorFilter(reading(10, 0, 0));
        sensor.sensorFilter("{\"id\":61,\"info\":\"{}\"}");
        // Neither the first reading nor the id 61 message is expected to produce a "direction"
        // message within 200 ms.
        Unity.none(OTHER, "direction", 200);

        // Each axis held at plus or minus 10 maps to one posture code: -x 3, +z 2, -z 0, +y 4, -y
        // 5, +x 1.
        sensor.sensorFilter(reading(-10, 0, 0));
        assertEquals("倒着", Unity.take(OTHER, "\"code\":3").getString("msg"));
        sensor.sensorFilter(reading(0, 0, 10));
        assertEquals("趴着", Unity.take(OTHER, "\"code\":2").getString("msg"));
        sensor.sensorFilter(reading(0, 0, -10));
        assertEquals("躺着", Unity.take(OTHER, "\"code\":0").getString("msg"));
        sensor.sensorFilter(reading(0, 10, 0));
        assertEquals("右侧躺", Unity.take(OTHER, "\"code\":4").getString("msg"));
        sensor.sensorFilter(reading(0, -10, 0));
        assertEquals("左侧躺", Unity.take(OTHER, "\"code\":5").getString("msg"));
        sensor.sensorFilter(reading(10, 0, 0));
        assertEquals("站立状态", Unity.take(OTHER, "\"code\":1").getString("msg"));
        sensor.sensorFilter(reading(-10, 0, 0));
        // These flips between -x and +x are only taken, not checked, to build up the turn count.
        Unity.take(OTHER, "\"code\":3");
        sensor.sensorFilter(reading(10, 0, 0));
        Unity.take(OTHER, "\"code\":1");
        // After the back-and-forth turns, the next -x reading is expected to report code 6 (头晕)
        // instead of code 3.
        sensor.sensorFilter(reading(-10, 0, 0));
        assertEquals("头晕", Unity.take(OTHER, "\"code\":6").getString("msg"));
    }
}
