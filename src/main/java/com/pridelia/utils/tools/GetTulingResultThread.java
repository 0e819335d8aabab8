/*
 * Runs one chatbot request on its own thread: run sends cmd through a TuringApiManager and reports
 * the reply or error in up to three ways. The first way is a broadcast of the intent carrying a
 * Bundle, which is always attempted. The second is the optional ResultWatcher. The third is the
 * optional HttpConnectionListener. Each constructor fills one of the two listener fields and
 * leaves the other null; the first builds its own broadcast intent, while the second uses the
 * caller's.
 */
package com.pridelia.utils.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.turing.androidsdk.TuringApiManager;
import com.elbero.Conf.VoiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

/**
 * Function:图灵机器人
 */
public class GetTulingResultThread extends Thread {

	private static final String TAG = "GetTulingResultThread";
	String remoteUrl;
	Context context;
	ResultWatcher listener;
	Intent intent;
	public String cmd;
	// 智能聊天接口配置 Start
	public static final String TULINGKEY = "YOUR_TULING_KEY";
	public static final String TULINGSECRET = "YOUR_TULING_SECRET";
	public TuringApiManager mTuringApiManager;


	/**
	 * onPreGet fires on this thread before the request, onResults gets the reply's "text" value,
	 * and onError gets ERR_NETWORK plus the SDK error code.
	 */
	public interface ResultWatcher {
		void onPreGet();
		void onResults(String type);
		void onError(int code, int error);
	}

	public final static class ERRORTYPE {
		public static final int ERR_NETWORK = 1000;
		public static final int ERR_EXCEPTION = 1001;
		public static final int ERR_NULLPOINTER = 1003;
	}

	/**
	 * The ResultWatcher constructor; httpConnectionListener stays null and results are broadcast
	 * with a new intent for the voice chat service action.
	 */
	public GetTulingResultThread(Context context, String cmd, ResultWatcher listener) {
		this.cmd = cmd;
		this.remoteUrl = "http://www.tuling123.com/openapi/api";
		this.context = context;
		this.listener = listener;
		this.intent = new Intent(VoiceConstant.INTENT.VOICECHATMACHINESERVICE);
	}
	
	HttpConnectionListener httpConnectionListener;

	/**
	 * 构造函数
	 * 
	 * @param it
	 *            结果广播所用的Intent
	 */
	public GetTulingResultThread(Context context, String cmd,
			HttpConnectionListener httpConnectionListener,
			Intent it) {
		// Here listener stays null, so callbacks go to httpConnectionListener and broadcasts reuse
		// the caller's intent.
		this.cmd = cmd;
		this.remoteUrl = "http://www.tuling123.com/openapi/api";
		this.context = context;
		this.httpConnectionListener = httpConnectionListener;
		this.intent = it;
	}


	
	@Override
	public void run() {
		Log.v(TAG, "url:" + remoteUrl);
		// 智能聊天，得到用户输入后用以下方法执行
		if(mTuringApiManager==null){
			mTuringApiManager = new TuringApiManager(context);
			mTuringApiManager.setHttpListener(new HttpConnectionListener() {
				@Override
				public void onError(ErrorMessage errorMessage) {
					if(mTuringApiManager!=null){
						// The error broadcast uses ONERROR's ordinal as type, ERR_NETWORK as
						// status and the SDK code as text; a code of 0 becomes "0", which
						// setAction does not broadcast.
						setAction(VoiceConstant.CALLBACK_TY.ONERROR.ordinal(), ERRORTYPE.ERR_NETWORK, errorMessage.getCode() + "");
						if (listener != null) listener.onError(ERRORTYPE.ERR_NETWORK, errorMessage.getCode());
						if (httpConnectionListener != null) httpConnectionListener.onError(errorMessage);
					}
				}

				@Override
				public void onSuccess(RequestResult result) {
					if(mTuringApiManager!=null){
						JSONObject result_obj = null;
						try {
							// A reply without a "text" key produces no broadcast or onResults; a
							// JSON failure is only printed, and httpConnectionListener still
							// receives the raw result afterwards.
							result_obj = new JSONObject(result.getContent().toString());
							if (result_obj.has("text")) {
								// Status 0 marks success, with the reply text as the payload.
								setAction(VoiceConstant.CALLBACK_TY.ONRESULTS.ordinal(), 0, result_obj.get("text"));
								if (listener != null) listener.onResults(result_obj.getString("text"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (httpConnectionListener != null) httpConnectionListener.onSuccess(result);
					}
				}
			});
		}
		if (listener != null) listener.onPreGet();
		mTuringApiManager.requestTuringAPI(cmd);
	}


	/**
	 * Packs type, status and obj as a string into a Bundle under the CALLBACK extra and broadcasts
	 * the intent. String concatenation turns a null obj into "null", which is still sent; only a
	 * text exactly equal to "0" is skipped.
	 */
	private void setAction(int type, int status, Object obj){
		Bundle b = new Bundle();
		b.putInt(VoiceConstant.TYPE.TYPE, type);
		b.putInt(VoiceConstant.TYPE.STATUS, status);
		String text = obj + "";
		if(!"0".equals(text)){
			Log.v(TAG, "聊天机器人obj:" + text);
			b.putSerializable(VoiceConstant.TYPE.OBJ, text);
			// The intent is shared across calls, so each putExtra replaces the previous CALLBACK
			// bundle.
			intent.putExtra(VoiceConstant.TYPE.CALLBACK, b);
			context.sendBroadcast(intent);
		}
	}


}
