/*
 * Round-trips text through a QR Encoder and Decoder built with their builders, and checks that a
 * bitmap with no code decodes to null rather than throwing.
 */
package com.elbero.tools.QRCode.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Test
    public void encodedTextDecodesBack() {
        Encoder encoder = new Encoder.Builder()
                .setBackgroundColor(0xffffff)
                .setCodeColor(Color.BLACK)
                .setOutputBitmapWidth(500)
                .setOutputBitmapHeight(500)
                .setOutputBitmapPadding(0)
                .build();
        // The mix of ASCII and Chinese characters shows that multi-byte text survives encoding.
        // The bitmap takes the requested 500-pixel width.
        Bitmap code = encoder.encode("wolaizhihaoya 你好");
        assertEquals(500, code.getWidth());

        Decoder decoder = new Decoder.Builder().build();
        assertEquals("wolaizhihaoya 你好", decoder.decode(code));

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white bitmap has no code to find, so decode gives null.
        assertNull(decoder.decode(blank));
    }
}
