/*
 * Wraps each TTS callback from the base connection as JSON of type "tts" and sends it to Unity's
 * ReceiveTtsMsg on the calling thread.
 */
package com.elbero.u3d;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.elbero.aidl.BaseTTSAiclConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class U3DTTSAidlConnect extends BaseTTSAiclConnect {
	
	private static final String TAG = "U3DTTSAidlConnect";

	public U3DTTSAidlConnect(Context context) {
		super(context);
	}

	@Override
	public void init(Context context) {
		super.init(context);
	}

	@Override
	protected void output(int sign,Object obj) {
		// sign becomes code and obj becomes msg; a null obj leaves msg out, and a JSON failure
		// sends an empty string.
		JSONObject j_root = new JSONObject();
		String result = "";
		try {
			j_root.put("type", "tts");
			j_root.put("code", sign);
			j_root.put("msg", obj);
			result = j_root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v(TAG, "json:" + result);
		UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveTtsMsg", result);
	}

}
