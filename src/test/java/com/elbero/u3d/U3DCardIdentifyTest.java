/*
 * Checks the card, tangram and logico finders of U3DCardIdentify, which all answer on
 * ReceiveAlgorithmMsg. Some go through the card service once it is bound; others are static calls
 * on raw pixels or encoded image bytes. The helpers build a white 40x30 picture with one coloured
 * 8x6 rectangle at (10, 5), so a found card is always reported as "10,5,8,6" (x, y, width,
 * height). next polls the shared UnityPlayer.messages list because the finders answer from another
 * thread.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.elbero.standin.RobotSystem;
import com.elbero.tools.logico.ImageToolTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class U3DCardIdentifyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        UnityPlayer.messages.clear();
    }

    /** Waits for the next message to Unity (the finders answer from their own thread). */
    private static JSONObject next() throws Exception {
        // Up to 500 polls of 10 ms, about 5 s. If nothing arrives, remove(0) throws and the test
        // fails.
        for (int i = 0; i < 500 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(10);
        }
        UnityPlayer.Message m = UnityPlayer.messages.remove(0);
        assertEquals("ReceiveAlgorithmMsg", m.method);
        return new JSONObject(m.message);
    }

    /** A white 40x30 picture with a rectangle of the colour at x 10, y 5, 8 wide and 6 high. */
    private static Bitmap card(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // 0xffffffff is opaque white, so a white "card" leaves the picture blank.
        bitmap.eraseColor(0xffffffff);
        for (int y = 5; y < 11; y++) {
            for (int x = 10; x < 18; x++) {
                bitmap.setPixel(x, y, colour);
            }
        }
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the rectangle's exact colour reaches the finders; the quality
        // argument has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File file(String name, Bitmap bitmap) throws Exception {
        // TemporaryFolder deletes the file after the test.
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(bitmap));
        }
        return f;
    }

    @Test
    public void findAsksTheCardServiceOnceBound() throws Exception {
        U3DCardIdentify identify = new U3DCardIdentify();
        identify.init(app);
        identify.find("a.png", "b.png");
        // Before register, find is expected to fail with code -1.
        assertEquals(-1, next().getInt("code"));

        identify.register();
        // Idling the main looper lets the card service binding complete before the next find.
        shadowOf(Looper.getMainLooper()).idle();
        String blank = file("blank.png", card(0xffffffff)).getPath();
        identify.find(file("card.png", card(0xff000000)).getPath(), blank);
        JSONObject found = next();
        assertEquals("LettersCard", found.getString("type"));
        assertEquals(1, found.getInt("code"));
        assertEquals("10,5,8,6", found.getString("msg"));

        // no card in either picture: the service answers null
        identify.find(blank, blank);
        assertEquals(-1, next().getInt("code"));
        identify.unregister();
    }

    @Test
    public void findCardAndTangramGoThroughTheNativeLibrary() throws Exception {
        // A 4x3 image at 3 bytes per pixel, all white. Offset (row * width + col) * 3 = (1 * 4 +
        // 2) * 3 = 18 turns the pixel at x 2, y 1 black, so the expected box is "2,1,1,1".
        byte[] raw = new byte[4 * 3 * 3];
        java.util.Arrays.fill(raw, (byte) 255);
        raw[(1 * 4 + 2) * 3] = raw[(1 * 4 + 2) * 3 + 1] = raw[(1 * 4 + 2) * 3 + 2] = 0;
        U3DCardIdentify.findCard(raw, 4, 3, 3);
        JSONObject found = next();
        assertEquals(1, found.getInt("code"));
        assertEquals("2,1,1,1", new JSONObject(found.getString("data")).getString("result"));

        // Null bytes, through either overload, are expected to fail with code -1.
        U3DCardIdentify.findCard(null, 4, 3, 3);
        assertEquals(-1, next().getInt("code"));

        U3DCardIdentify.findCard(null);
        assertEquals(-1, next().getInt("code"));

        // A dark grey rectangle is still expected to be found, not only a black one.
        U3DCardIdentify.findCard(png(card(0xff202020)));
        assertEquals("10,5,8,6", new JSONObject(next().getString("data")).getString("result"));

        U3DCardIdentify.findCard(png(card(0xffffffff)));
        found = next();
        assertEquals(-1, found.getInt("code"));
        // With nothing found, the answer keeps a data field but leaves it as an empty object.
        assertEquals("{}", found.getString("data"));

        U3DCardIdentify.tangramFind(png(card(0xffff0000)));
        found = next();
        assertEquals("Tangram", found.getString("type"));
        // Tangram puts the box directly in data, not inside a result object.
        assertEquals("10,5,8,6", found.getString("data"));
    }

    @Test
    public void logicoFindReadsSixColourBands() throws Exception {
        // sixBands comes from ImageToolTest; six result entries are expected. A plain black
        // rectangle yields code -1 and no data field.
        U3DCardIdentify.logicoFind(png(ImageToolTest.sixBands()));
        JSONObject found = next();
        assertEquals("Logico", found.getString("type"));
        assertEquals(1, found.getInt("code"));
        assertEquals(6, new JSONObject(found.getString("data")).getJSONArray("result").length());

        U3DCardIdentify.logicoFind(png(card(0xff000000)));
        found = next();
        assertEquals(-1, found.getInt("code"));
        assertFalse(found.has("data"));
    }
}
