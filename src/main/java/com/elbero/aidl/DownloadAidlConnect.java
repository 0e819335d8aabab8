/*
 * Binds to a download service in another package and passes download requests to it as Bundles. A
 * request made before the binding completes is queued, and onServiceConnected commits the queue
 * once the binder is available. Each commit reports the id the service gave it, or -1, through the
 * request's IIDCallBack. Status queries run either once through newQuery or repeatedly on a
 * TimerUtils beat through newTimeQuery. register(context) must come before unregister, because
 * both the binding and the completion receiver depend on the stored context.
 */
package com.elbero.aidl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pridelia.utils.tools.TimerUtils;
import com.elbero.servicemanager.IDownloadAidlInterface;
import com.elbero.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadAidlConnect extends IServiceConnect {

	/**
	 * Groups the state shared by the ServiceConnection, the broadcast receiver and the public
	 * methods.
	 */
	private static final class Holder {
		IDownloadAidlInterface downloadAidlImp;
		ServiceConnection conn;
		Queue<Request> requestQueue;// 用于存放请求队列
		IServiceConnect.InConnectCallBack connectCallBack;
		boolean ifServicePrepared;// 标识服务是否准备好用于处理请求队列
		Context context;
		BroadcastReceiver completeReceiver;
	}

	Holder holder = new Holder();

	/**
	 * Starts unprepared, with an empty queue and a no-op connect callback, so onServiceConnected
	 * can call the callback even if setIConnectedCallBack is never used.
	 */
	public DownloadAidlConnect() {
		holder.ifServicePrepared = false;
		holder.requestQueue = new LinkedList<Request>();
		holder.connectCallBack = new DownloadCallBack() {
			@Override
			public void onConnected(Object... parms) {

			}

			@Override
			public void onDisconnected(Object... parms) {

			}

		};
		holder.conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The callback runs before the flag is cleared, so it still sees ifServicePrepared
				// as true.
				holder.connectCallBack.onDisconnected();
				holder.ifServicePrepared = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The callback runs before the binder and the flag are set. An addRequest made
				// from inside it is therefore queued and then committed by the loop below.
				holder.connectCallBack.onConnected();
				holder.downloadAidlImp = IDownloadAidlInterface.Stub.asInterface(service);
				// The flag is set before the queue is drained, so any addRequest after this line
				// commits directly instead of queuing.
				holder.ifServicePrepared = true;
				// Queued requests are committed once, in insertion order. Each one's IIDCallBack
				// gets its real id here, after addRequest returned 0 for it.
				for (Request request; (request = holder.requestQueue.poll()) != null; ) {
					commit(request);
				}
			}
		};
	}

	// 下载任务完成后的广播
	private void registerCompleteReceiver() {
		IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		holder.completeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 is the default if the intent carries no download id.
				long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1); // 获取广播是哪个下载的ID

			}
		};
		// Uses holder.context, so this must run after register has stored the context.
		holder.context.registerReceiver(holder.completeReceiver, completeFilter);
	}

	@Override
	public void register(Context context) {
		// Android needs an explicit package for service intents. BIND_AUTO_CREATE starts the
		// service if it is not running. The context is stored first because
		// registerCompleteReceiver and unregister both use it.
		Intent intent = new Intent();
		intent.setAction("com.elbero.servicemanager.service.DownloadAidlService");
		intent.setPackage("com.zwg.rs2_servicemangager");
		holder.context = context;
		holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);
		registerCompleteReceiver();
	}

	@Override
	public void unregister() {
		// Calling this before register fails, because holder.context and completeReceiver are
		// still null. Requests still in the queue stay there.
		holder.context.unbindService(holder.conn);
		holder.context.unregisterReceiver(holder.completeReceiver);
		holder.ifServicePrepared = false;
	}

	/**
	 * Replaces the default no-op callback; onServiceConnected reads this field each time a
	 * connection is made.
	 */
	public void setIConnectedCallBack(InConnectCallBack callBack) {
		holder.connectCallBack = callBack;
	}

	/**
	 * When connected, returns the id from commit. Otherwise it queues the request and returns 0,
	 * and the real id reaches request.callBack later. Example: a call before binding returns 0;
	 * after binding, onGenerateId(id) fires.
	 */
	public long addRequest(Request request) {
		if (holder.ifServicePrepared) {
			return commit(request);
		} else {
			holder.requestQueue.add(request);
			return 0;
		}
	}

	/**
	 * Returns 0 while disconnected without touching the queue, so a request still waiting there is
	 * not removed by this call.
	 */
	public int rmRequest(long id) {
		if (holder.ifServicePrepared) {
			return cancel(id);
		} else {
			return 0;
		}
	}

	/**
	 * 每次调用都会产生一个新的定时查询任务
	 * 
	 * @param status
	 * @param delay
	 * @param period
	 * @param iQueryCallBack
	 */
	public QueryRequest newTimeQuery(final int status, long delay, long period, IQueryCallBack iQueryCallBack) {
		// The caller gets the QueryRequest back, so it can add more listeners to iQueryCallBacks
		// and keeps hold of the timer.
		QueryRequest queryRequest = new QueryRequest();
		queryRequest.iQueryCallBacks = new ArrayList<DownloadAidlConnect.IQueryCallBack>();
		queryRequest.iQueryCallBacks.add(iQueryCallBack);
		queryRequest.timerUtils = new TimerUtils();
		queryRequest.timerUtils.setNTimeOutDetect(false);//没有超时检测机制
		class QueryBeatListener implements TimerUtils.TimeOutListener {
			QueryRequest queryRequest;
			public QueryBeatListener(QueryRequest queryRequest){
				this.queryRequest = queryRequest;
			}
			@Override
			public void onTimeOut() {
			}
			@Override
			public void onTimeBeat() {
				// A beat before the binder exists is skipped. After that, each beat makes one
				// getInfoByStatus call and passes the same Bundle to every listener in list order.
				Log.v("time", "onTimeOut");
				try {
					if (holder.downloadAidlImp != null) {
						Bundle b = holder.downloadAidlImp.getInfoByStatus(status);
						for(IQueryCallBack iQueryCallBack:queryRequest.iQueryCallBacks){
							iQueryCallBack.onQuery(b);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		queryRequest.timerUtils.setTimeOutListener(new QueryBeatListener(queryRequest));
		queryRequest.timerUtils.sendWithTime(delay, period);
		return queryRequest;
	}

	/**
	 * This needs a connected service: before onServiceConnected, downloadAidlImp is null. It
	 * returns null if the remote call throws RemoteException.
	 */
	public Bundle newQuery(int status) {
		try {
			return holder.downloadAidlImp.getInfoByStatus(status);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Holds the fields commit reads to build the remote request.
	 */
	public static final class Request {
		public String netUrl;// 要下载的网络资源路径
		public String localDir;// 本地路径名
		public String localFilename;// 本地文件名
		public String sign;
		/**
		 * commit always calls this, including on failure, so it must not be null.
		 */
		public IIDCallBack callBack;// 获取ID回调

		public Request(IIDCallBack callBack) {
			this.callBack = callBack;
		}
	}

	// 通过status的不同去查找服务端的状态
	public static interface IQueryCallBack {
		public void onQuery(Bundle b);
	}

	// 提交了request后获取id
	// 两种情况
	// commit 情况获取,addqueue情况获取
	public static interface IIDCallBack {
		/**
		 * Receives the service's id for a committed request, or -1 if the remote call failed.
		 */
		public void onGenerateId(long id);
	}

	/**
	 * A no-op InConnectCallBack, so a subclass only needs to override the events it cares about.
	 */
	public static class DownloadCallBack implements IServiceConnect.InConnectCallBack {

		@Override
		public void onConnected(Object... parms) {

		}

		@Override
		public void onDisconnected(Object... parms) {

		}

	}

	/**
	 * Called only when downloadAidlImp is set, either in the prepared branch of addRequest or
	 * after assignment in onServiceConnected. The local path joins the root, directory and
	 * filename: root, "apk" and "a.apk" give root/apk/a.apk. The id callback sits in finally, so
	 * it also fires with -1 after a RemoteException.
	 */
	private long commit(Request request) {
		String netUrl = request.netUrl;
		String localDir = request.localDir;
		String localFilename = request.localFilename;
		long id = -1;
		Bundle b = new Bundle();
		b.putString("neturl", netUrl);
		b.putString("localurl", FileUtils.getRootPath() + File.separator + localDir + File.separator + localFilename);
		try {
			id = holder.downloadAidlImp.addNode(b);
		} catch (RemoteException e) {
			e.printStackTrace();
			id = -1;
		} finally {
			request.callBack.onGenerateId(id);
		}
		return id;
	}

	/**
	 * Passes on the service's delNode result, or -1 if the remote call throws.
	 */
	private int cancel(long id) {
		int ret = -1;
		try {
			ret = holder.downloadAidlImp.delNode(id);
		} catch (RemoteException e) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Returned by newTimeQuery; the timer and the listener list it holds stay in use for as long
	 * as beats fire.
	 */
	public static final class QueryRequest {
		public TimerUtils timerUtils;
		public ArrayList<IQueryCallBack> iQueryCallBacks;
	}

}
