/*
 * Camera index constants: 0 for the rear camera, 1 for the front.
 */
package com.elbero.utils;

public class CameraInfo {
	
	  /**后置摄像头*/
	  public static final int CAMERA_OVERHEAD = 0;
	  /**前置摄像头 */
	  public static final int CAMERA_UNDERHEAD = 1;
}
