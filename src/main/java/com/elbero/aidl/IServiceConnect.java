/*
 * Base for binding wrappers: register binds with a context, and unregister releases that binding.
 */
package com.elbero.aidl;

import android.content.Context;

public abstract class IServiceConnect {
	public abstract void register(Context context);
	public abstract void unregister();
	
	public  interface InConnectCallBack{
		public void onConnected(Object... parms);//连接成功
		public void onDisconnected(Object... parms);//连接断开
	}
}
