/*
 * Reads device identity and system facts, and sends a reboot request broadcast. getMacAddress
 * picks Bluetooth or Wi-Fi by API level, switching the radio on if needed, and getMachineUUID
 * strips the colons from that address to form the device id that HttpOperation sends. System
 * properties are read by reflection, storage sizes come from StatFs on the external storage
 * directory, and reboot broadcasts an intent carrying the Type code.
 */
package com.elbero.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class MachineOperation {

	private static final String TAG = "MachineOperation";
	/**
	 * Command codes for the reboot broadcast: toInt gives the number put in the intent's type
	 * extra, and toString gives the message.
	 */
	public static enum Type{
		REBOOT(0, "重启");
		
        private String message = null;
        private int type = 0;

        Type(int type, String message) {
            this.type = type;
            this.message = message;
        }

        public String toString() {
            return message;
        }
        public int toInt(){
        	return type;
        }
	};
	/**
	 * Alias of getMachineUUID, so both return the same value.
	 */
	public static String getMachineOnlyID(Context context) {
		return getMachineUUID(context);
	}

	/**
	 * Removes colons from the MAC, so 01:23:45:67:89:AB becomes 0123456789AB; a null or empty
	 * address is returned unchanged.
	 */
	public static String getMachineUUID(Context context){
		String mac_str = getMacAddress(context);
		if(mac_str != null && !mac_str.isEmpty()){
			if(mac_str.contains(":"))
				mac_str = mac_str.replace(":", "");
		}
		return mac_str;
	}


	/**
	 * Chooses the source by SDK level: up to JELLY_BEAN_MR2 the default Bluetooth adapter, up to
	 * KITKAT_WATCH the Wi-Fi connection info, and above that the adapter from BluetoothManager.
	 * The result is upper case, or null when no Bluetooth adapter exists or Wi-Fi still yields no
	 * address.
	 */
	public static String getMacAddress(Context context){
		String mac_str = null;

		if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ){
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter!=null){
				boolean isOpen = mBluetoothAdapter.isEnabled();
				int i=0;
				// The loop check ++i<=10 allows at most ten enable calls with 200 ms sleeps, which
				// blocks the caller for up to about two seconds; the address is read afterwards
				// whether or not the adapter came on.
				if(!isOpen){
					// 最多尝试10次打开蓝牙
					while(!mBluetoothAdapter.isEnabled() && ++i<=10){
						mBluetoothAdapter.enable();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mac_str = mBluetoothAdapter.getAddress().toUpperCase();
			}
		}
		else if(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 < android.os.Build.VERSION.SDK_INT
				&& android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mac_str = wm.getConnectionInfo().getMacAddress();
			// Wi-Fi is switched on only when the first read returns null, and then the address is
			// read once more.
			if (mac_str == null) {
				boolean isOpenWifi = wm.isWifiEnabled();
				int i = 0;
				if (!isOpenWifi) {
					// 最多尝试10次打开wifi
					while (!wm.isWifiEnabled() && ++i <= 10) {
						wm.setWifiEnabled(true);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mac_str = wm.getConnectionInfo().getMacAddress();
			}
			if (mac_str != null)
				mac_str = mac_str.toUpperCase();
		}
		else{
			// Same enable-and-wait loop as the oldest branch, but the adapter comes from
			// BluetoothManager.
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if(mBluetoothAdapter!=null){
				boolean isOpen = mBluetoothAdapter.isEnabled();
				int i=0;
				if(!isOpen){
					// 最多尝试10次打开蓝牙
					while(!mBluetoothAdapter.isEnabled() && ++i<=10){
						mBluetoothAdapter.enable();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mac_str = mBluetoothAdapter.getAddress().toUpperCase();
			}
		}
		return mac_str ;
	}

	/**
	 * Reads the default adapter without enabling it; returns null only when the device has no
	 * Bluetooth adapter.
	 */
	public static String getBluetoothAddress(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter==null)
			return null;
		return bluetoothAdapter.getAddress().toUpperCase();
	}

	/**
	 * Calls the static SystemProperties.get(String) through reflection; the receiver passed to
	 * invoke is ignored for a static method. Any failure is logged and "?" is returned.
	 */
	public static String getSystemVersion(){
		String version = null;
		try {
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getDeclaredMethod("get", new Class<?>[] {String.class});
			version = (String)getMethod.invoke(classType, new Object[]{"ro.product.version"});
		} catch (Exception e) {
			Log.e("Exception", e.getMessage(), e);
			version="?";
		}
		return version;
	}
	
	/**
	 * Same reflective lookup for ro.product.udisk, with "?" on failure.
	 */
	public static String getUDiskPath(){
		String udisk = null;
		try {
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getDeclaredMethod("get", new Class<?>[] {String.class});
			udisk = (String)getMethod.invoke(classType, new Object[]{"ro.product.udisk"});
		} catch (Exception e) {
			Log.e("Exception", e.getMessage(), e);
			udisk="?";
		}
		return udisk;
	}
	/**
	 * Same reflective lookup for ro.product.model, with "?" on failure.
	 */
	public static String getSystemModel(){
		String version = null;
		try {
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getDeclaredMethod("get", new Class<?>[] {String.class});
			version = (String)getMethod.invoke(classType, new Object[]{"ro.product.model"});
		} catch (Exception e) {
			Log.e("Exception", e.getMessage(), e);
			version="?";
		}
		return version;
	}
	 
	/* 发送广播请求系统服务重启 */
	private final static String SYSTEM_SERVICE_INPUT = "com.zwg.rs2_systemservice.INPUT";  
	/**
	 * Broadcasts the SYSTEM_SERVICE_INPUT action with the type from Type.REBOOT, delay 0 and empty
	 * data; sendBroadcast returns nothing, so the caller learns no result.
	 */
	public static void reboot(Context context) {
		Intent intent = new Intent(SYSTEM_SERVICE_INPUT);
		intent.putExtra("type", Type.REBOOT.toInt());
		intent.putExtra("delay", 0);
		intent.putExtra("data", "");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Sizes are in bytes, block size times block count: 4096-byte blocks times 1,000,000 blocks
	 * gives 4,096,000,000, which is why the long getters and long multiplication are used.
	 */
	public static long getSDTotalSize(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		return blockSize*totalBlocks;
	}  

	public static long getSDAvailableSize(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		 return blockSize * availableBlocks;  
	}  
	
	/**
	 * Used size is total minus available blocks, so blocks that StatFs does not report as
	 * available to apps count as used.
	 */
	public static long getSDUsedSize(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		 return blockSize * (totalBlocks-availableBlocks);  
	}  
	
}
