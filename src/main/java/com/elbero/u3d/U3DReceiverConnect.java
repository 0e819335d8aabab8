/*
 * Forwards each broadcast JSON string from the base receiver to Unity's ReceiveBroadcastMsg
 * unchanged, on the calling thread.
 */
package com.elbero.u3d;

import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.elbero.aidl.BaseReceiverConnect;

public class U3DReceiverConnect extends BaseReceiverConnect {

	public static final String TAG = "U3DReceiverConnect";
	
	public U3DReceiverConnect(Context context) {
		super(context);
	}

	@Override
	protected void output(String json) {
		UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveBroadcastMsg", json);
	}
	
}
