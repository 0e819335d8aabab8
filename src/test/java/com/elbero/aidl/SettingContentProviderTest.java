package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.elbero.standin.RobotSystem;
import com.elbero.utils.FileUtils;
import com.pridelia.utils.tools.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingContentProviderTest {
    private Application app;
    private SettingContentProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        provider = new SettingContentProvider(app);
    }

    /**
     * Inserts through the resolver rather than the provider object, so reads go through the same
     * URI path as writes.
     */
    private void insert(String table, ContentValues values) {
        app.getContentResolver().insert(Uri.parse("content://" + SettingContentProvider.AUTHORITY + "/" + table), values);
    }

    /**
     * Reads a table's row through the resolver and converts the cursor to JSON with
     * cursorToJSONObject.
     */
    private JSONObject row(String table) throws JSONException {
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + SettingContentProvider.AUTHORITY + "/" + table), null, null, null, null);
        return SystemUtils.UnitUtils.cursorToJSONObject(c);
    }

    @Test
    public void readsAndWritesTheSettings() throws Exception {
        // The bundle returns a decoded Bitmap, so a real PNG must sit at the getBg path. Its size
        // is 4x3, so a width of 4 proves this file was read.
        File bg = new File(FileUtils.getBg("sky.png"));
        bg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(bg)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("file", "sky.png");
        insert("bg", values);
        values = new ContentValues();
        values.put("size", 24);
        values.put("color", "#ffffff");
        values.put("file", "kai.ttf");
        insert("font", values);
        values = new ContentValues();
        values.put("machineuuid", "uuid-7");
        insert("machine", values);

        // setUser with three arguments stores the IM id, the password and the machine id;
        // GetMachineId later reads the third one.
        assertTrue(provider.setUser("robot1", "secret", "m-42"));
        assertTrue(provider.setSkin(SettingContentProvider.SKIN.TONY, "s1", "skins/tony"));
        assertTrue(provider.setWIFI("home", "wpa-pass"));
        // The mode M_SILENT is stored in the mate table as the string silent.
        assertTrue(provider.setMate(SettingContentProvider.MODE.M_SILENT));
        Bundle b = provider.getBundle();

        assertEquals(4, ((Bitmap) b.getParcelable("background")).getWidth());
        assertEquals(24, b.getInt("fontsize"));
        assertEquals("#ffffff", b.getString("fontcolor"));
        assertEquals("kai.ttf", b.getString("fonttype"));
        assertEquals("robot1", b.getString("huanxinid"));
        assertEquals("secret", b.getString("huanxinpasswd"));
        // GetMachineId comes from setUser's third argument, while GetMachineOnlyID comes from
        // machineuuid in the machine table.
        assertEquals("m-42", SettingContentProvider.GetMachineId(app));
        assertEquals("uuid-7", SettingContentProvider.GetMachineOnlyID(app));
        assertEquals("wpa-pass", row("wifi").getString("passwd"));
        assertEquals("silent", row("mate").getString("mode"));
        // release recycles the background Bitmap that was already handed out in the bundle, so
        // callers must stop using it afterwards.
        provider.release();
        assertTrue(((Bitmap) b.getParcelable("background")).isRecycled());
    }

    @Test
    public void missingRowsAndShortArgumentsGiveNothing() throws Exception {
        // On empty tables the bundle and both id lookups give null rather than defaults.
        assertNull(provider.getBundle());
        assertNull(SettingContentProvider.GetMachineId(app));
        assertNull(SettingContentProvider.GetMachineOnlyID(app));
        // Each setter needs a minimum number of arguments, and one fewer makes it return false.
        assertFalse(provider.setUser("robot1", "secret"));
        assertFalse(provider.setSkin("tony", "s1"));
        assertFalse(provider.setWIFI("home"));
        assertFalse(provider.setMate());

        ContentValues values = new ContentValues();
        values.put("huanxinid", "robot1");
        // A user row without a machine id still makes GetMachineId give null.
        insert("user", values);
        assertNull(SettingContentProvider.GetMachineId(app));
    }
}
