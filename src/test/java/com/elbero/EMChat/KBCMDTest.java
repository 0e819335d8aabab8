/*
 * Checks that a hardware command becomes JSON with type "hardware", a data object holding the
 * command's id and value, and the command's message.
 */
package com.elbero.EMChat;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KBCMDTest {

    @Test
    public void hardwareCommandCarriesTypeDataAndMessage() throws Exception {
        KBCMD.HARDWARE.CMD cmd = KBCMD.HARDWARE.CMD.HEAD_LEFT;
        JSONObject json = new JSONObject(KBCMD.getString(KBCMD.HARDWARE.TYPE,
                KBCMD.getHardware(cmd.getID(), 30), cmd.getMsg()));

        assertEquals("hardware", json.getString("type"));
        // HEAD_LEFT carries id 7, and 30 is the value passed to getHardware.
        assertEquals(7, json.getJSONObject("data").getInt("id"));
        assertEquals(30, json.getJSONObject("data").getInt("value"));
        assertEquals("头部：向左", json.getString("msg"));
    }
}
