/*
 * Turns system broadcasts and Bluetooth messages into one JSON event stream. The constructor
 * builds a broadcast receiver for four actions and two Bluetooth clients. register and unregister
 * attach the receiver to a Context, while start and stop switch the Bluetooth clients on and off.
 * Every event is wrapped by output(type, msg, data) as an object with type, data and msg keys,
 * then handed to the abstract output(String).
 */
package com.elbero.aidl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.trinea.android.common.util.JSONUtils;

import com.elbero.sdk.bluetooth.ABluetoothCK;
import com.elbero.sdk.bluetooth.CBluetoothBLE;
import com.elbero.sdk.bluetooth.CBluetoothNormal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播注册
 *
 */
public abstract class BaseReceiverConnect extends IServiceConnect{

	public static final String TAG = "BaseReceiverConnect";

	public static final int SURVEI_START = 1;
	public static final int SURVEI_STOP = 2;
	BroadcastReceiver receiver;
	IntentFilter intentFilter;

	Context context;
	public BaseReceiverConnect(Context context){
		this.context = context;
		// init builds the receiver and the Bluetooth clients but neither registers nor starts
		// them, so register and start must be called afterwards.
		init();
	}

	private void init(){
		initReceiver();
		initBluetooth();
	}

	ABluetoothCK.CK appStoreCB;
	private void startBluetooth(){
		
		cBluetoothNormal.start();
		
		cBluetoothBLE.start();
	}
	
	private void endBluetooth(){
		cBluetoothNormal.end();
		cBluetoothBLE.end();
	}
	public void start(){
	
		startBluetooth();
		
	}
	
	public void stop(){
		endBluetooth();
	}
	
	
	CBluetoothNormal cBluetoothNormal;
	CBluetoothBLE cBluetoothBLE;
	ABluetoothCK.CK bluetoothCB;
	/**
	 * monitorCB is not given to either Bluetooth client; only the surveillance broadcast calls it.
	 */
	ABluetoothCK.CK monitorCB;
	private void initBluetooth(){
		
		appStoreCB = new ABluetoothCK.CK(){
			
			@Override
			public void onResult(String json) {
			
				appstore(json,"应用商店");
				
			}
			
		};
		
		bluetoothCB = new ABluetoothCK.CK(){

			@Override
			public void onResult(String json) {
			
				bluetooth(json,"蓝牙消息");
			}
			
		};
		
		monitorCB = new ABluetoothCK.CK(){
			@Override
			public void onResult(String json){
				// json is "1" or "0" from the surveillance branch; a non-numeric string would
				// throw NumberFormatException.
				monitor(Integer.parseInt(json),"监控情况");
			}
		};
		
		cBluetoothNormal = new CBluetoothNormal();
		cBluetoothNormal.setContext(context);
		cBluetoothNormal.init();
		// Both clients report through the same bluetoothCB, so their messages share the bluetooth
		// type and cannot be told apart by it.
		cBluetoothNormal.setCK(bluetoothCB);
		cBluetoothNormal.filter(true);
		
		cBluetoothBLE = new CBluetoothBLE();
		cBluetoothBLE.setContext(context);
		cBluetoothBLE.setCK(bluetoothCB);
		cBluetoothBLE.init();
		cBluetoothBLE.filter(true);
		
	}

	private void initReceiver(){
		intentFilter = new IntentFilter();
		intentFilter.addAction("surveillance");
		intentFilter.addAction("net_hardware");
		intentFilter.addAction("appstore");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {


				if (intent == null) {
					return;
				}
				String action = intent.getAction();
				if (action == null) {
					return;
				}

				if (action.equals("surveillance")) {
					String json = intent.getStringExtra("data");
					// A missing or unparsable state falls back to an empty string, and any state
					// other than start or stop is ignored.
					String state = JSONUtils.getString(json, "state", "");
					if (state.equals("start")) {
						if (monitorCB != null) {
							monitorCB.onResult("1");
						}
					} else if (state.equals("stop")) {
						if (monitorCB != null) {
							monitorCB.onResult("0");
						}
					}
				} else if (action.equals("net_hardware")) {
					String json = intent.getStringExtra("data");
					control(json,"远程硬件控制");
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
					// getNetworkInfo gives null for a type the device lacks, e.g. mobile on a Wi-Fi-only robot
					if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {		
						// Code 0 means neither network is connected and 1 means at least one is;
						// the type is always connected.
						network("connected",0,"移动网络和wifi均不可用");
					}else{
						network("connected",1,"移动网络或者wifi可用");
					}
				} else if(action.equals("appstore")){
					String json = intent.getStringExtra("data");
					if(appStoreCB != null){
						appStoreCB.onResult(json);
					}
					
				}
			}
		};
	}

	@Override
	public void register(Context context){
		this.context  = context;
		// The given context replaces the one from the constructor, and unregister uses it, so both
		// calls act on the same Context.
		context.registerReceiver(receiver,intentFilter);
	}

	@Override
	public void unregister(){
		// Android throws IllegalArgumentException if the receiver is not currently registered on
		// this context.
		context.unregisterReceiver(receiver);
	}

	public static final class T{

//		{"type":"bluetooth","msg":"","data":""}
		public static final String BLUETOOTH = "bluetooth";
//		{"type":"monitor","msg":"","data":""}
		public static final String MONITOR = "monitor";
//		{"type":"network","msg":"","data":""}
		public static final String NETWORK = "network";
//		{"type":"control","msg":"","data":""}
		public static final String CONTROL = "control";
//		{"type":"appstore","msg":"","data":""}
		public static final String APPSTORE = "appstore";
		
	}

	protected void bluetooth(String n_data,String msg){
		output(T.BLUETOOTH,msg,n_data);
	}
	
	protected void appstore(String n_data,String msg){
		output(T.APPSTORE,msg,n_data);
	}
	
	protected void monitor(int code,String msg){
		JSONObject j_data = new JSONObject();
		String s_data = "";
		try {
			j_data.put("type", "connected");
			j_data.put("msg", msg);
			// The monitor payload always uses type connected, with code 1 for start and 0 for
			// stop.
			j_data.put("code", code);
			s_data = j_data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		output(T.MONITOR,msg,s_data);
	}

	protected void control(String json,String msg){
		
		output(T.CONTROL,msg,json);
	}

	protected void network(String type,int code,String msg){
		JSONObject j_data = new JSONObject();
		String s_data = "";
		try {
			j_data.put("type", type);
			j_data.put("msg", msg);
			j_data.put("code", code);
			s_data = j_data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		output(T.NETWORK,msg,s_data);
	}

	protected void output(String type,String msg,String s_data){
		JSONObject j_root = new JSONObject();
		String result = "";
		try {

			j_root.put("type",type);
			// data is stored as a string, so monitor and network payloads arrive as escaped JSON
			// text inside the outer object.
			j_root.put("data",s_data);
			j_root.put("msg",msg);
			result = j_root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		output(result);
	}
	
	protected abstract void output(String json);
}
