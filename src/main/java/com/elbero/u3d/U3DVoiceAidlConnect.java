/*
 * Extends BaseVoiceAidlConnect so that voice recognition results also reach Unity. Each call to
 * output sends a JSON message to the JavaMgr object at ReceiveVoiceMsg on a new thread. The static
 * openApp methods pass launch requests on to U3DToolsConnect.
 */
package com.elbero.u3d;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.elbero.aidl.BaseVoiceAidlConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class U3DVoiceAidlConnect extends BaseVoiceAidlConnect {

    private static final String TAG = "U3DVoiceAidlConnect";
    public U3DVoiceAidlConnect(Context context) {
        super(context);
        Log.v(TAG, "U3DVoiceAidlConnect");
    }

    /**
     * Sets the same inherited isOnLine flag as setOnline.
     */
    public void isOnline(boolean isOnline) {
        isOnLine = isOnline;
    }

    /**
     * 收到远程的设置回调
     * @param onLine
     */
    public void setOnline(boolean onLine) {
        this.isOnLine = onLine;
    }

    public static void openApp(Context context, String result) {
        U3DToolsConnect.openApp(context, result);
    }

    public static void openApp(Context context, String result, String param) {
        U3DToolsConnect.openApp(context, result, param);
    }

    /**
     * 语音输出
     *
     * @param sign
     * @param obj
     */
    @Override
    protected void output(final int sign, final String obj) {
        // The base class handling runs first, then the Unity message is sent.
        super.output(sign, obj);
        // Each call starts its own thread, so the send to Unity does not block the caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject j_root = new JSONObject();
                String result = "";
                try {
                    j_root.put("type", "recgnize");
                    j_root.put("code", sign);
                    j_root.put("msg", obj);
                    result = j_root.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveVoiceMsg", result);
            }
        });
        thread.start();
    }
}
