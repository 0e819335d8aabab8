/*
 * Shows how the QR library is used. createQRCode configures an Encoder for a 500 by 500 bitmap
 * with black code on a 0xffffff background and no padding, then passes the string to an AsyncTask
 * that encodes it off the main thread and puts the bitmap into mQRCodeImage. decodeWithBitmap
 * builds a Decoder with default settings and returns its result for a bitmap.
 */
package com.elbero.tools.QRCode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elbero.tools.QRCode.qrcode.Decoder;
import com.elbero.tools.QRCode.qrcode.Encoder;

/**
 * Encoder encoder = new Encoder.Builder()
 *	.setBackgroundColor(0xffffff)
 * 	.setCodeColor(Color.BLACK)
 * 	.setOutputBitmapWidth(500)
 * 	.setOutputBitmapHeight(500)
 * 	.setOutputBitmapPadding(0)
 * 	.build();
 *  
 *	mQRCodeImage.setImageBitmap(encoder.encode("wolaizhihaoya"));
 *	
 * Decoder decoder = new Decoder.Builder().build();
 * decoder.decode(image)
 */
public class README {

	private ImageView mQRCodeImage;
	private EncodeTask mEncodeTask;
	private Encoder mEncoder;

	private void createQRCode(String str) {
		mEncoder = new Encoder.Builder()
				.setBackgroundColor(0xffffff)
				.setCodeColor(Color.BLACK)
				.setOutputBitmapWidth(500)
				.setOutputBitmapHeight(500)
				.setOutputBitmapPadding(0)
				.build();
				
		// The Bitmap is produced off the main thread by the task.
		(mEncodeTask = new EncodeTask()).execute(str);
	}

	private class EncodeTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// Reads the shared mEncoder field, which createQRCode assigns before calling execute,
			// so the task uses the encoder built in that same call.
			return mEncoder.encode(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread after doInBackground returns, which is why the view can be
			// updated here.
			mQRCodeImage.setImageBitmap(result);
		}

	}
	
	private void decodeWithCameraw(){
	}
	
	private String decodeWithBitmap(Bitmap image){
		Decoder decoder = new Decoder.Builder().build();
		return decoder.decode(image);
	}
}
