/*
 * Checks ImageTool.processImg on generated 300×250 pictures of coloured horizontal bands. Six
 * bands give a JSON "result" array with one entry per colour, from top to bottom. Fewer than six
 * bands that are tall enough, or a null bitmap, give null.
 */
package com.elbero.tools.logico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageToolTest {
    /**
     * Opaque ARGB colours, one per band, plus white for the rows below the bands.
     */
    static final int ORANGE = 0xffff8000, YELLOW = 0xffffe600, RED = 0xffff0014, GREEN = 0xff00c800,
            BLUE = 0xff0080ff, PURPLE = 0xff8000ff, WHITE = 0xffffffff;

    public static Bitmap sixBands() {
        // Six bands of 30 rows fill 180 rows, leaving 70 white rows at the bottom.
        return bands(30, ORANGE, 30, YELLOW, 30, RED, 30, GREEN, 30, BLUE, 30, PURPLE);
    }

    /** A 300x250 picture of horizontal bands, given as pairs of rows and colour, white below. */
    public static Bitmap bands(int... rowsAndColours) {
        Bitmap bitmap = Bitmap.createBitmap(300, 250, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(WHITE);
        int top = 0;
        // Even indices hold row counts and odd indices hold colours, and top advances so each band
        // starts where the last ended.
        for (int i = 0; i < rowsAndColours.length; i += 2) {
            for (int y = top; y < top + rowsAndColours[i]; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, rowsAndColours[i + 1]);
                }
            }
            top += rowsAndColours[i];
        }
        return bitmap;
    }

    @Test
    public void sixBandsGiveTheirColoursInOrder() throws Exception {
        String result = ImageTool.processImg(sixBands());

        JSONArray colours = new JSONObject(result).getJSONArray("result");
        // Orange, yellow, red, green, blue and purple come out as ids 7, 3, 1, 4, 5 and 6, in that
        // order.
        int[] ids = {7, 3, 1, 4, 5, 6};
        assertEquals(ids.length, colours.length());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], colours.getJSONObject(i).getInt("id"));
        }
        // The orange band is named by the shared orange-or-red label.
        assertEquals("橙色或者红色", colours.getJSONObject(0).getString("color"));
    }

    @Test
    public void fewerThanSixLongEnoughBandsGiveNull() {
        // five colours only
        assertNull(ImageTool.processImg(bands(30, ORANGE, 30, YELLOW, 30, RED, 30, GREEN, 30, BLUE)));
        // the red band is shorter than height / 25 rows, so it does not count
        assertNull(ImageTool.processImg(bands(30, ORANGE, 30, YELLOW, 5, RED, 30, GREEN, 30, BLUE, 30, PURPLE)));
        assertNull(ImageTool.processImg(null));
    }
}
