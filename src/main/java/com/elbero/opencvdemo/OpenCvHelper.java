/*
 * Declares static native methods whose bodies live in the native library named OpenCV. The static
 * block loads that library when the class is first initialized, so every call needs it present.
 */
package com.elbero.opencvdemo;

public class OpenCvHelper {
	public native static int init(String path);

	public native static int[] gray(int[] buf, int w, int h);

	public native static void addToDatabase(String img, String label, char type);

	public native static int detectObj(String img, String label);

	public native static String findTangram(int buf[], int w, int h);

	public native static String imgStitchAndFind(String label, String img);

	public native static String imgStitchAndFind3(int buf[], int w, int h);

	public native static String imgStitchAndFindArray(byte[] src, int w, int h,
			int type);

	static {
		System.loadLibrary("OpenCV");
	}
}
