/*
 * Callback receiving an integer message code and an optional payload object.
 */
package com.elbero.tools.tec;

public interface MessageListener {
	public void onMessage(final int what, Object obj);
}
