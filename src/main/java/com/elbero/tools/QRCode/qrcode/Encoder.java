/*
 * Turns text into QR code bitmaps with ZXing. Builder collects the colours, size and margin, with
 * defaults of black on white, 300x300 and 4 modules. build() fixes these settings in an Encoder,
 * and encode() turns a text into a BitMatrix and paints each module. One Encoder can encode any
 * number of texts with the same settings.
 */
package com.elbero.tools.QRCode.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code: the code's modules in the code colour on the background colour, in a
 * bitmap of the given size, with padding modules of quiet zone around the code.
 */
public class Encoder {

	private final int mBackgroundColor;
	private final int mCodeColor;
	private final int mWidth;
	private final int mHeight;
	private final int mPadding;

	private Encoder(Builder builder) {
		mBackgroundColor = builder.backgroundColor;
		mCodeColor = builder.codeColor;
		mWidth = builder.width;
		mHeight = builder.height;
		mPadding = builder.padding;
	}

	/**
	 * Returns null when the text can't be encoded.
	 */
	public Bitmap encode(String text) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// MARGIN is the quiet zone measured in modules and is taken from the padding.
		hints.put(EncodeHintType.MARGIN, mPadding);
		BitMatrix matrix;
		try {
			// With the defaults, a 21-module code plus 4 margin modules on each side is 29
			// modules. Each module then takes 10 pixels (300 / 29 rounded down), and the spare
			// pixels are spread around the code.
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
		} catch (WriterException | IllegalArgumentException e) {
			// IllegalArgumentException is caught as well, so bad arguments such as an empty text
			// also return null instead of throwing.
			return null;
		}
		// The bitmap takes the matrix's size, not the requested size, and it can be larger when
		// the code needs more pixels than were asked for.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The index is row-major to match createBitmap with a stride of width: (3, 2) in a
				// 300-wide bitmap is 2 * 300 + 3 = 603.
				pixels[y * width + x] = matrix.get(x, y) ? mCodeColor : mBackgroundColor;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public static class Builder {
		/**
		 * ARGB values: fully opaque white here and fully opaque black below.
		 */
		private int backgroundColor = 0xffffffff;
		private int codeColor = 0xff000000;
		private int width = 300;
		private int height = 300;
		private int padding = 4;

		public Builder setBackgroundColor(int color) {
			backgroundColor = color;
			return this;
		}

		public Builder setCodeColor(int color) {
			codeColor = color;
			return this;
		}

		public Builder setOutputBitmapWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setOutputBitmapHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setOutputBitmapPadding(int padding) {
			this.padding = padding;
			return this;
		}

		public Encoder build() {
			return new Encoder(this);
		}
	}
}
