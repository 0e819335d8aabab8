/*
 * Turns chat broadcasts delivered through the base class's callback into Unity messages: the
 * bundle's type picks error, result or pre-processing handling, each building a small JSON data
 * string and sending it to ReceiveChatMsg on a new thread. input passes text to the base class's
 * setText.
 */
package com.elbero.u3d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridelia.chat.common.receiver.ChatMachineAidlBroadcastReceiver;
import com.unity3d.player.UnityPlayer;
import com.elbero.Conf.VoiceConstant;
import com.elbero.aidl.IChatMachineConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class U3DChatMachineConnect extends IChatMachineConnect {
	
	private static String TAG = "U3DChatMachineConnect";
	public U3DChatMachineConnect( ) {
		setCallBack(new ChatMachineAidlBroadcastReceiver.CallBack() {

			@Override
			public void onReceive(Context applicationContext, Intent intent) {
				Log.v(TAG, "chatMachineConnect onReceive");
				try {
                    Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
					if(b == null) return;
                    int type = b.getInt(VoiceConstant.TYPE.TYPE);
					// Types are compared against CALLBACK_TY ordinals, so they depend on the enum
					// order; unmatched types and a missing bundle are ignored.
					if (type == VoiceConstant.CALLBACK_TY.ONERROR.ordinal()) {
                        int errorType = b.getInt(VoiceConstant.TYPE.STATUS);
                        // Unboxing throws if OBJ is absent or not an Integer; the empty catch
                        // below swallows that and any other failure, so the event is lost without
                        // a message.
                        int errorCode = (Integer) b.getSerializable(VoiceConstant.TYPE.OBJ);
						onError(type, errorType, errorCode );
					} else if (type == VoiceConstant.CALLBACK_TY.ONRESULTS.ordinal()) {
                        String obj = (String) b.getSerializable(VoiceConstant.TYPE.OBJ);
						onResults(type, obj );
					} else if (type == VoiceConstant.CALLBACK_TY.ONPRE.ordinal()) {
						onPreGet(type );
					}
				} catch (Exception e) {

				}
			}
		});
	}
	
	private void onError(int type,int errorType, int errorCode ){
		JSONObject j_data=new JSONObject();
		String s_data = "";
		try{
			j_data.put("errorType", errorType);
			j_data.put("errorCode", errorCode);
			s_data = j_data.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		output(type, "机器回复过程有错误", s_data);
	}

	private void onResults(int type,String content) {
		JSONObject j_data=new JSONObject();
		String s_data = "";
		try{
			j_data.put("content", content);
			s_data = j_data.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		output(type, "机器回复结果", s_data);
	}
	
	private void onPreGet(int type) {
		output(type, "处理前回调", null);
	}
	
	/**
	 * code carries the callback type ordinal rather than a success or error code, and data is the
	 * already serialized string, left out when null.
	 */
	protected void output(final int type, final String msg, final String s_data) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				JSONObject j_root=new JSONObject();
				String result="";
				try{
					j_root.put("type", "chatmachine");
			        j_root.put("code", type);
					j_root.put("msg", msg);
					j_root.put("data", s_data);
					result=j_root.toString();
				}catch(JSONException e){
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveChatMsg", result);
			}
			
		}).start();
		
	}

	public void input(String text) {
		super.setText(text);
	}

}
