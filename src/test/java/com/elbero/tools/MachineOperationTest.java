/*
 * Checks MachineOperation's device queries against Robolectric shadows. The machine id comes from
 * the Bluetooth adapter address, the version and model come from system properties, a reboot is
 * requested as a broadcast, and the external storage sizes come from StatFs block counts.
 */
package com.elbero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MachineOperationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void machineIdIsTheBluetoothAddressInCapitalsWithoutColons() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("0a:1b:2c:3d:4e:5f");

        // The colons are dropped and the letters upper-cased, so "0a:1b:2c:3d:4e:5f" becomes
        // "0A1B2C3D4E5F". Both id methods give the same value.
        assertEquals("0A1B2C3D4E5F", MachineOperation.getMachineUUID(app));
        assertEquals("0A1B2C3D4E5F", MachineOperation.getMachineOnlyID(app));

        // Without Bluetooth support there is no address, and the UUID comes back null.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertNull(MachineOperation.getMachineUUID(app));
    }

    @Test
    public void readsPropertiesAsksForRebootAndSizesTheCard() {
        ShadowSystemProperties.override("ro.product.version", "2.1.0");
        ShadowSystemProperties.override("ro.product.model", "RS2");
        assertEquals("2.1.0", MachineOperation.getSystemVersion());
        assertEquals("RS2", MachineOperation.getSystemModel());

        MachineOperation.reboot(app);
        Intent reboot = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.zwg.rs2_systemservice.INPUT", reboot.getAction());
        // The reboot request is a broadcast to the system service action, carrying Type.REBOOT's
        // int value in the "type" extra.
        assertEquals(MachineOperation.Type.REBOOT.toInt(), reboot.getIntExtra("type", -1));

        // Registers 100 total blocks, 30 free blocks and 40 available blocks. Used size is total
        // minus available, 100 − 40 = 60 blocks, not total minus free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 40);
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals(100 * block, MachineOperation.getSDTotalSize(app));
        assertEquals(40 * block, MachineOperation.getSDAvailableSize(app));
        assertEquals(60 * block, MachineOperation.getSDUsedSize(app));
    }
}
