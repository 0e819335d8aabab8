/*
 * Gives empty surfaceChanged and surfaceDestroyed, so subclasses only have to implement
 * surfaceCreated.
 */
package com.elbero.tools.QRCode.camera;

import android.view.SurfaceHolder;

// * Surface View 回调抽象类
 
abstract class SurfaceViewReadyCallback implements SurfaceHolder.Callback {

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}
