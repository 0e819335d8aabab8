/*
 * Listener told when DownloadRomAidl's service binding connects or disconnects.
 */
package com.elbero.aidl;

public interface DownlaodConnect {
	void onConnected();
	
	void onDisconnected();
}
