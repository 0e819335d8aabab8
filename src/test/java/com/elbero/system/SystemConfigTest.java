/*
 * Tests SystemConfig's singleton, which reads /mnt/sdcard/machine.ini as JSON or falls back to
 * built-in defaults. Each test deletes the ini and clears the cached instance by reflection, so
 * getInstance reads afresh. Other tests cover desktop parameters by mode, and a params slot that
 * SendParams fills and GetParams empties.
 */
package com.elbero.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemConfigTest {
    private final File ini = new File("/mnt/sdcard/machine.ini");

    @Before
    public void freshInstance() throws Exception {
        new File("/mnt/sdcard").mkdirs();
        ini.delete();
        // The static instance field holds the singleton, and setting it to null forces the next
        // getInstance to read the ini again.
        Field instance = SystemConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void removeIni() {
        ini.delete();
    }

    @Test
    public void readsMachineIni() throws Exception {
        try (FileWriter w = new FileWriter(ini)) {
            // global.type and app.desktop, with pkg and cls, are the keys read from the ini.
            w.write("{\"global\":{\"type\":\"u3d\"},\"app\":{\"desktop\":{\"pkg\":\"my.launcher\",\"cls\":\"my.Main\"}}}");
        }
        SystemConfig config = SystemConfig.getInstance();

        assertEquals("u3d", config.getType());
        SystemConfig.T_DESKTOP desktop = config.getDesktopParams(SystemConfig.T_DESKTOP.PARENT);
        assertEquals("my.launcher", desktop.pkg);
        assertEquals("my.Main", desktop.cls);
        // The PARENT mode gives type 1 together with the ini's package and class.
        assertEquals(1, desktop.type);
        // The ini has no playermate entry, so the default package is used.
        assertEquals("com.zwg.rs2_playermate", config.getPlayermateParams().pkg);
    }

    @Test
    public void fallsBackToDefaultsWithoutMachineIni() {
        SystemConfig config = SystemConfig.getInstance();

        // Without an ini, the type is normal, GAME gives type 4 with the default launcher package,
        // and FACTORY gives type 3.
        assertEquals("normal", config.getType());
        assertEquals("com.zwg.rs2_launcher", config.getDesktopParams(SystemConfig.T_DESKTOP.GAME).pkg);
        assertEquals(4, config.getDesktopParams(SystemConfig.T_DESKTOP.GAME).type);
        assertEquals(3, config.getDesktopParams(SystemConfig.T_DESKTOP.FACTORY).type);
    }

    @Test
    public void anUnknownDesktopModeKeepsTheLastOne() {
        SystemConfig config = SystemConfig.getInstance();
        config.getDesktopParams(SystemConfig.T_DESKTOP.PARENT);

        // An unknown mode name returns the desktop last asked for, here PARENT with type 1.
        assertEquals(1, config.getDesktopParams("kiosk").type);
    }

    @Test
    public void paramsAreHandedOnOnce() throws Exception {
        SystemConfig.SendParams("story", "{\"page\":3}");

        // GetParams wraps the stored pair as JSON with type and param, and it returns null on the
        // next call, so each value is handed on once.
        JSONObject sent = new JSONObject(SystemConfig.GetParams());
        assertEquals("story", sent.getString("type"));
        assertEquals("{\"page\":3}", sent.getString("param"));
        assertNull(SystemConfig.GetParams());
    }
}
