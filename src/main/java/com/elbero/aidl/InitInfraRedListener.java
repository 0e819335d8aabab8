/*
 * Callback that receives one String argument.
 */
package com.elbero.aidl;

public interface InitInfraRedListener {
	void callback(String asr);
}
