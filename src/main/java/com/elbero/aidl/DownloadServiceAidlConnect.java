/*
 * Binds to an app store download service and, as each connection is made, registers on the service
 * the callback set through setDownloadServiceAidlCB. setDownloadServiceAidlCB has to be called
 * before the connection forms, because the callback is only sent to the service inside
 * onServiceConnected. getIDownloadServiceAidl returns null until the first connection. Callers can
 * check holder.ifServicePrepared before using the returned interface.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elbero.appstoremanager.IDownloadServiceAidl;
import com.elbero.appstoremanager.IDownloadServiceAidlCB;

//负责打开服务,并提供服务端接口及注册了回调
public class DownloadServiceAidlConnect extends IServiceConnect {
	private static final String TAG = "DownloadServiceAidl";
	public Holder holder;

	public static final class Holder {
		IDownloadServiceAidl iDownloadServiceAidl;
		IDownloadServiceAidlCB iDownloadServiceAidlCB;
		ServiceConnection conn;
		Context context;
		/**
		 * Public so callers can check it before using the interface returned by
		 * getIDownloadServiceAidl.
		 */
		public boolean ifServicePrepared;
		boolean ifRegister;
	}

	public DownloadServiceAidlConnect() {
		Log.v(TAG, "construct");
		holder = new Holder();
		holder.ifServicePrepared = false;
		holder.ifRegister = false;
		holder.conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the flag is cleared here; the old interface reference stays in the holder.
				holder.ifServicePrepared = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				holder.iDownloadServiceAidl = IDownloadServiceAidl.Stub
						.asInterface(service);
				try {
					holder.iDownloadServiceAidl
							.setCB(holder.iDownloadServiceAidlCB); // 连接的同时,注册回调
				} catch (RemoteException e) {
					// If setCB fails, the error is only logged and the service is still marked
					// prepared below, without a callback registered.
					e.printStackTrace();
				}
				holder.ifServicePrepared = true;
			}

		};
	}

	public void setDownloadServiceAidlCB(IDownloadServiceAidlCB cb) {
		holder.iDownloadServiceAidlCB = cb;
	}

	public IDownloadServiceAidl getIDownloadServiceAidl() {
		return holder.iDownloadServiceAidl;
	}

	@Override
	public void register(Context context) {
		Log.v(TAG, "register");
		Intent intent = new Intent();
		intent.setAction("com.zwg.rs2_appstoremanager.service.DownloadService");
		intent.setPackage("com.zwg.rs2_appstoremanager");
		holder.context = context;
		holder.context.bindService(intent, holder.conn,
				Context.BIND_AUTO_CREATE);
		holder.ifRegister = true;
	}

	@Override
	public void unregister() {
		Log.v(TAG, "unregister");
		// Requires an earlier register, because holder.context is null until then.
		holder.context.unbindService(holder.conn);
		holder.ifServicePrepared = false;
	}

}
