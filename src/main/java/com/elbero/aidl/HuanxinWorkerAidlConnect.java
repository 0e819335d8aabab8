/*
 * Binds to a worker service in another package and exposes its binder interface through
 * getiHuanxinWorkerImp. An optional InConnectCallBack is told about connects and disconnects after
 * the ready flag has been updated. register must be called before unregister.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elbero.servicemanager.IHuanxinWorkerAidl;

public class HuanxinWorkerAidlConnect extends IServiceConnect {
	private static final String TAG = "HuanxinAidlConnect";

	public static final class Holder {
		IHuanxinWorkerAidl iHuanxinWorkerAidl;
		ServiceConnection conn;
		Context context;
		public boolean ifServicePrepared;
		boolean ifRegister;
		InConnectCallBack callBack;
	}

	/**
	 * Public, so callers can read ifServicePrepared directly before using the interface.
	 */
	public Holder holder = new Holder();

	// 不设置回调时为null,连接状态变化不会通知
	public void setInConnectCallBack(InConnectCallBack callBack) {
		holder.callBack = callBack;
	}

	public HuanxinWorkerAidlConnect() {
		holder.callBack = null;
		holder.ifServicePrepared = false;
		holder.ifRegister = false;
		holder.conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				holder.ifServicePrepared = false;
				if (holder.callBack != null) {
					holder.callBack.onDisconnected();
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder and the flag are set before the callback, so the callback can use
				// getiHuanxinWorkerImp right away.
				holder.iHuanxinWorkerAidl = IHuanxinWorkerAidl.Stub
						.asInterface(service);
				holder.ifServicePrepared = true;
				if (holder.callBack != null) {
					holder.callBack.onConnected();
				}
			}

		};
	}

	/**
	 * Returns null until the first connection. After a disconnect it still returns the old
	 * reference, because only the flag is cleared.
	 */
	public IHuanxinWorkerAidl getiHuanxinWorkerImp() {
		return holder.iHuanxinWorkerAidl;
	}

	@Override
	public void register(Context context) {
		Log.v(TAG, "register");
		Intent intent = new Intent();
		intent.setAction("com.elbero.huanxingmanager.service.HuanxinWorkerAidlService");
		intent.setPackage("com.zwg.rs2_huanxingmanager");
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
