/*
 * Binds to a ROM download service and wraps its methods. Each call first checks for a connected
 * binder, so getters return -1 and downLoadRom does nothing until the connection exists. bind must
 * be called before unbind.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elbero.downloadmanager.IDownload;

public class DownloadRomAidl {
	/**
	 * Stays null until onServiceConnected. Every method checks it before making a remote call.
	 */
	private IDownload downloadRomAidl = null;
	ServiceConnection serviceConnection;
	/**
	 * When null, connection changes are not reported. It is package-private, so only code in this
	 * package can set it.
	 */
	DownlaodConnect iDownlaodConnect;
	private Context mContext;

	public void bind(Context context) {
		mContext = context;
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				if (iDownlaodConnect != null) {
					iDownlaodConnect.onDisconnected();
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is assigned before the listener runs, so the listener can call the
				// getters and get real values back.
				downloadRomAidl = IDownload.Stub.asInterface(service);
				if (iDownlaodConnect != null) {
					iDownlaodConnect.onConnected();
				}
			}
		};
		Intent intent = new Intent();
		intent.setAction("com.elbero.setting.service.DownLoadService");
		intent.setPackage("com.zwg.rs2_setting");
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		// Requires an earlier bind, since mContext and serviceConnection are null until then.
		mContext.unbindService(serviceConnection);
	}

	public int getDownloadStatus() {
		// -1 covers both "not connected" and "remote call failed"; the caller cannot tell these
		// two cases apart.
		int result = -1;
		if (downloadRomAidl != null) {
			try {
				result = downloadRomAidl.getDownloadStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Unlike DownloadAidlConnect, a call made before connection is dropped, not queued.
	 */
	public void downLoadRom(String url, String savePath) {
		Log.i("downloadRom", "downLoadRom ");
		if (downloadRomAidl != null) {
			
				try {
					downloadRomAidl.download(url, savePath);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			
		}
	}

	public long getCurrent() {
		long result = -1;
		if (downloadRomAidl != null) {
			try {
				result = downloadRomAidl.getCurrent();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public long getMax() {
		long result = -1;
		if (downloadRomAidl != null) {
			try {
				result = downloadRomAidl.getMax();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	


}
