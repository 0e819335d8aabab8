/*
 * Reads the text of a QR code in a bitmap using ZXing. The pixels are copied out, converted to
 * luminance, binarized locally and handed to QRCodeReader. Instances come only from
 * Builder.build().
 */
package com.elbero.tools.QRCode.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the text of the QR code in a bitmap.
 */
public class Decoder {

	private Decoder() {
	}

	/**
	 * Returns null when the bitmap holds no readable QR code.
	 */
	public String decode(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so pixels is row-major: pixel (x, y) lands at index y *
		// width + x.
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER trades speed for a better chance of finding a code; the UTF-8 hint sets how
		// byte-mode text is read.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			// ReaderException covers both finding no code and a code that fails its checksum or
			// format checks, so every such case maps to null.
			return null;
		}
	}

	public static class Builder {
		public Decoder build() {
			return new Decoder();
		}
	}
}
