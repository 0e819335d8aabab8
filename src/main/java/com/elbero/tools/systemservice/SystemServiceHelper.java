/*
 * Sends command requests to a system service as broadcasts and relays the service's replies to one
 * callback. Each command method packs a Type code, a zero delay and a JSON string under "data"
 * into an INPUT_BROADCAST intent. The service answers on OUTPUT_BROADCAST with JSON holding type,
 * status and usually packageName, which the inner receiver decodes into onSuccess or onFailed.
 * Replies are only seen between registBroadcast and unRegistBroadcast, and only if
 * setSystemServiceCallback has supplied a listener. getInstance shares one helper built on the
 * application context.
 */
package com.elbero.tools.systemservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemServiceHelper {

	private static final String 			TAG = SystemServiceHelper.class.getSimpleName();
	
	/**输入广播**/
	public static final String INPUT_BROADCAST = "com.zwg.rs2_systemservice.INPUT";
	/**输出广播**/
	public static final String OUTPUT_BROADCAST = "com.zwg.rs2_systemservice.OUTPUT";
	/**系统升级广播**/
	public static final String UPDATE_BROADCAST = "com.zwg.rs2_update";
	
	
	/**
	 * Created lazily by getInstance and then shared for the life of the process.
	 */
	private static SystemServiceHelper		instance;
	private Context							mContext;
	/**
	 * Stays null until set; the receiver then drops every reply.
	 */
	private SystemServiceCallback 			mSystemServiceCallback;
	
	/**
	 * Synchronized so concurrent first calls cannot build two helpers; once built, later context
	 * arguments are ignored.
	 */
	public static synchronized SystemServiceHelper getInstance(Context context){
		if(instance == null)
			instance = new SystemServiceHelper(context.getApplicationContext());
		return instance;
	}
	
	public SystemServiceHelper(Context context){
		Log.v(TAG, "SystemServiceHelper Created");
		
		this.mContext = context;
	}
	
	/**
	 * 注册广播监听
	 */
	public SystemServiceHelper registBroadcast(){
		mContext.registerReceiver(minstallReceiver, new IntentFilter(OUTPUT_BROADCAST));
		// Returning this lets registration be chained with setSystemServiceCallback.
		return this;
	}
	/**
	 * 解除注册广播监听
	 */
	public void unRegistBroadcast(){
		// Android throws IllegalArgumentException if the receiver is not currently registered, so
		// call this only after registBroadcast.
		mContext.unregisterReceiver(minstallReceiver);
	}
	
	/**
	 * 异步过程回调函数 
	 * 1.使用前需先执行registBroadcast(); 广播方法
	 * 2.调用完成后需执行unRegistBroadcast();注销广播监听 
	 * @param systemServiceCallback
	 */
	public void setSystemServiceCallback(SystemServiceCallback systemServiceCallback) {
		 mSystemServiceCallback = systemServiceCallback;
	}
	private final BroadcastReceiver minstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(OUTPUT_BROADCAST)) {
				String data = intent.getStringExtra("data");
				// A reply without a "data" extra is ignored and reaches no callback.
				if(data == null)
					return;
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					// getInt throws JSONException when "type" or "status" is missing, so such
					// replies end in the catch below with no callback.
					int type = obj.getInt("type");
					int status = obj.getInt("status");
					// Only status 1 counts as success; any other value goes to onFailed unchanged,
					// e.g. {"type":1,"status":-2,"packageName":"a.b"} gives
					// onFailed(SILENCE_INSTALL, "a.b", -2).
					if(status == 1){	//成功
						if(mSystemServiceCallback != null) {
							if(Type.SILENCE_INSTALL.toInt() == type){
								mSystemServiceCallback.onSuccess(Type.SILENCE_INSTALL, obj.getString("packageName"));
							}else if(Type.SILENCE_UNINSTALL.toInt() == type){
								mSystemServiceCallback.onSuccess(Type.SILENCE_UNINSTALL, obj.getString("packageName"));
							}else if(Type.REBOOT.toInt() == type){
								// A reboot reply carries no package, so an empty string is passed.
								mSystemServiceCallback.onSuccess(Type.REBOOT, "");
							}else if(Type.CLEAR_APP_USER_DATA.toInt() == type){
								mSystemServiceCallback.onSuccess(Type.CLEAR_APP_USER_DATA, obj.getString("packageName"));
							}
						}
					}else{
						// Failed REBOOT replies, and replies of any other type, reach no callback.
						if(mSystemServiceCallback != null) {
							if(Type.SILENCE_INSTALL.toInt() == type){
								mSystemServiceCallback.onFailed(Type.SILENCE_INSTALL, obj.getString("packageName"), status);
							}else if(Type.SILENCE_UNINSTALL.toInt() == type){
								mSystemServiceCallback.onFailed(Type.SILENCE_UNINSTALL, obj.getString("packageName"), status);
							}else if(Type.CLEAR_APP_USER_DATA.toInt() == type){
								mSystemServiceCallback.onFailed(Type.CLEAR_APP_USER_DATA, obj.getString("packageName"), status);
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors are only printed; the caller is never told.
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Called from onReceive, which for a receiver registered without a Handler runs on the main
	 * thread.
	 */
	public interface SystemServiceCallback {
		public void onSuccess(Type type, String packageName);

		public void onFailed(Type type, String packageName, int status);
	}
	/**
	 * The numbers are the wire codes: toInt both fills the outgoing "type" extra and is matched
	 * against the reply's "type".
	 */
	public enum Type{
		REBOOT(0, "重启"),
		SILENCE_INSTALL(1, "静默安装"),
		SILENCE_UNINSTALL(2, "静默卸载"),
		ADB(3, "adb调试"),
		CLEAR_APP_USER_DATA(4, "清除用户数据"),
		DELETE_FOLDER(5, "删除目录"),
		GOTO_SLEEP(6, "休眠"),
		WAKE_UP(7, "唤醒"),
		;
		private String message = null;
		private int type = 0;;
		Type(int type, String message){
			this.type = type;
			this.message = message;
		}
		/**
		 * Returns the description text, so name() is needed to get the constant's identifier.
		 */
		public String toString(){
			return message;
		}
		public int toInt(){
			return type;
		}
	}
	/**
	 * 重启
	 */
	public void reboot(){
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.REBOOT.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", "");
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 使设备休眠
	 */
	private void gotoSleep(){
		Intent mScreenOffIntent = new Intent(Intent.ACTION_SCREEN_OFF);
		// This flag limits delivery to receivers registered at runtime, not those declared in a
		// manifest.
		mScreenOffIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		mContext.sendBroadcast(mScreenOffIntent);
	}
	
	
	/**
	 * 如果设备处于休眠，则唤醒设备
	 */
	private void wakeUp(){
		Intent mScreenOnIntent = new Intent(Intent.ACTION_SCREEN_ON);
		mScreenOnIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		mContext.sendBroadcast(mScreenOnIntent);
	}
	
	
	private void gotoSleep(Context context) {
	}
	
	private static void lightScreen(Context context) {
	}
	
	/**
	 * ADB调试
	 */
	public void enableABD(boolean enable){
		JSONObject obj = new JSONObject();
		try {
			obj.put("enable", enable);
		} catch (JSONException e) {
			// The exception is only printed; the broadcast below is still sent.
			e.printStackTrace();
		}
		
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.ADB.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", obj.toString());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 系统升级
	 */
	public void update(){
		// Carries no extras and uses its own action, so it bypasses the type and data format of
		// the other commands.
		Intent intent = new Intent(UPDATE_BROADCAST);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 清除用户数据
	 */
	public void clearUserData(String packageName){
		
		Log.v(TAG, "clearUserData");
		
		JSONObject obj = new JSONObject();
		try {
			// Android's JSONObject drops a key whose value is null, so a null packageName sends
			// "{}".
			obj.put("packageName", packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.CLEAR_APP_USER_DATA.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", obj.toString());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 删除指定目录
	 */
	public void deleteFolder(String folderPath){
		
		Log.v(TAG, "deleteFolder:" + folderPath);
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("folderPath", folderPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.DELETE_FOLDER.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", obj.toString());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 静默安装
	 */
	public void silenceInstall(String packageName, String filePath){
		JSONObject obj = new JSONObject();
		try {
			obj.put("packageName", packageName);
			// Both keys travel in one JSON object; the result comes back as SILENCE_INSTALL
			// through the receiver.
			obj.put("filePath", filePath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.SILENCE_INSTALL.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", obj.toString());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 静默卸载
	 */
	public void silenceUninstall(String packageName){
		JSONObject obj = new JSONObject();
		try {
			obj.put("packageName", packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(INPUT_BROADCAST);
		intent.putExtra("type", Type.SILENCE_UNINSTALL.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", obj.toString());
		mContext.sendBroadcast(intent);
	}
}
