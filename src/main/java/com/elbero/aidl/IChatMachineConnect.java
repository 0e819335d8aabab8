/*
 * Sends text to a chat service in another process and receives results by broadcast. Text given to
 * setText before the binding completes is queued, and onServiceConnected commits the queue in
 * order. register binds the service and registers a ChatMachineAidlBroadcastReceiver for the
 * VOICECHATMACHINESERVICE action, wrapping the CallBack held at that moment. The two constructors
 * differ only in where that CallBack comes from. unregister releases both the binding and the
 * receiver.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pridelia.chat.common.receiver.ChatMachineAidlBroadcastReceiver;
import com.pridelia.chat.common.receiver.ChatMachineAidlBroadcastReceiver.CallBack;
import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.IChatMachineAidl;

import java.util.LinkedList;
import java.util.Queue;

public class IChatMachineConnect extends IServiceConnect{
	private static final class Holder{
		IChatMachineAidl chatMachineAidlImp;
		ServiceConnection chatMachineConn;
		CallBack callBack;
		Context context;//在register后使用
		boolean ifServicePrepared;//标识服务是否准备好用于处理请求队列
		Queue<String> msgQueue;//用于存放请求队列
		ChatMachineAidlBroadcastReceiver chatMachineAidlBroadcastReceiver;//广播
	}
	
	private Holder holder = new Holder();
	String TAG = "IChatMachineConnect";
	
	/**
	 * The given callBack is only read when register builds the broadcast receiver.
	 */
	public IChatMachineConnect(CallBack callBack){
		holder.msgQueue = new LinkedList<String>();
		holder.chatMachineConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				holder.ifServicePrepared = false;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				holder.chatMachineAidlImp = IChatMachineAidl.Stub.asInterface(service);
				// Setting the flag before draining means any setText after this line commits
				// directly.
				holder.ifServicePrepared = true;
				//服务准备完成时执行消息
				for(String msg; (msg = holder.msgQueue.poll()) != null; ){
					// Results of these queued commits are discarded, so a failure here is only
					// logged by commit.
					commit(msg);
				}
			}
		};
		holder.callBack = callBack;
	
	}
	
	//以默认的方式处理callback
	public IChatMachineConnect(){
		holder.msgQueue = new LinkedList<String>();
		holder.chatMachineConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				holder.ifServicePrepared = false;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				holder.chatMachineAidlImp = IChatMachineAidl.Stub.asInterface(service);
				holder.ifServicePrepared = true;
				//服务准备完成时执行消息
				for(String msg; (msg = holder.msgQueue.poll()) != null; ){
					commit(msg);
				}
			}
		};
		holder.callBack = new CallBack(){

			@Override
			public void onReceive(Context context, Intent intent) {}
		
		};
		
	
	}
	
	//在register前调用此函数
	public void setCallBack(CallBack callBack){
		holder.callBack = callBack;
	}
	
	@Override
	//为了绑定服务,初始化广播接收者
	public void register(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.elbero.servicemanager.service.ChatMachineAidlService");
		intent.setPackage("com.zwg.rs2_servicemangager");
		holder.context = context;
		holder.context.bindService(intent, holder.chatMachineConn, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(VoiceConstant.INTENT.VOICECHATMACHINESERVICE);
		// The receiver gets the CallBack held at this moment, so a later setCallBack does not
		// reach it.
		holder.chatMachineAidlBroadcastReceiver = new ChatMachineAidlBroadcastReceiver(holder.callBack);
		context.registerReceiver(holder.chatMachineAidlBroadcastReceiver, filter);
		
	}
	
	/**
	 * Returns true for queued text even though it has not been delivered yet. Example:
	 * setText("hi") before connection returns true, and "hi" is then committed in
	 * onServiceConnected.
	 */
	public boolean setText(String text){
		Log.v(TAG,"holder.ifServicePrepared "+holder.ifServicePrepared);
		if(holder.ifServicePrepared){//服务准备好了,立即发送,否则只加入请求队列
			return commit(text);
		}else{
			holder.msgQueue.add(text);//在连接服务成功的时候,会执行消息
			return true;
		}
	}
	
	/**
	 * Returns false only when the remote addText throws RemoteException.
	 */
	private boolean commit(String text){
		Log.v(TAG,"commit"+" "+text);
		try {
			holder.chatMachineAidlImp.addText(text);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Requires a connected service, because chatMachineAidlImp is null before onServiceConnected.
	 */
	public void cancel(){
		try {
			holder.chatMachineAidlImp.cancel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	//释放服务
	@Override
	public void unregister() {
		// Both calls use objects created in register, so this must come after register.
		holder.context.unbindService(holder.chatMachineConn);
		holder.context.unregisterReceiver(holder.chatMachineAidlBroadcastReceiver);//反注册广播接收者
	}
	
}
