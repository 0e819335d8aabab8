/*
 * Immutable value pairing an eye distance with a device distance, both floats fixed at
 * construction and exposed through getters.
 */
package com.elbero.tools.tec;

public class Point {
	
	private final float _eyeDistance;
	
	private final float _deviceDistance;
	
	public Point(final float eyeDistance, final float deviceDistance){
		_eyeDistance = eyeDistance;
		_deviceDistance = deviceDistance;
	}
	
	public float getEyeDistance(){
		return _eyeDistance;
	}
	
	public float getDeviceDistance(){
		return _deviceDistance;
	}
}
