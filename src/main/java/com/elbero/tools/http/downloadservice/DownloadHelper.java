package com.elbero.tools.http.downloadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 下载文件帮助类
 */
public class DownloadHelper {

	private static DownloadHelper instance;
	private BroadcastReceiver mReceiver;

	/**
	 * The remembered receiver lives on this process-wide instance, so each registration replaces
	 * the one kept before.
	 */
	public static synchronized DownloadHelper getInstance() {
		if (instance == null) {
			instance = new DownloadHelper();
		}
		return instance;
	}

	/**
	 * 绑定广播接收器
	 * 
	 * @param context
	 * @param broadcastReceiver
	 * @return
	 */
	public DownloadHelper registBroadcastReceiver(Context context,
			BroadcastReceiver broadcastReceiver) {
		// Remembered so that unRegistBroadcastReceiver(context, null) can drop it later. The
		// filter covers the progress and completion broadcasts sent by the service's download
		// task.
		mReceiver = broadcastReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		filter.addAction("ACTION_FINISHED");
		context.registerReceiver(broadcastReceiver, filter);
		return instance;
	}

	/**
	 * 取消绑定广播接收器
	 * 
	 * @param context
	 * @param broadcastReceiver
	 * @return
	 */
	public DownloadHelper unRegistBroadcastReceiver(Context context,
			BroadcastReceiver broadcastReceiver) {
		// Null means the receiver passed to the most recent registration.
		if (broadcastReceiver == null) {
			context.unregisterReceiver(mReceiver);
		} else {
			context.unregisterReceiver(broadcastReceiver);
		}
		return instance;
	}

	/**
	 * 开始下载
	 * 
	 * @param context
	 * @param id
	 *            下载id
	 * @param url
	 *            下载地址
	 * @param fileName
	 *            下载文件名
	 * @param length
	 *            下载文件总长度
	 * @param finished
	 *            下载文件已经完成长度
	 * @return
	 */
	public DownloadHelper start(Context context, int id, String url,
			String fileName, long length, long finished) {
		// Start and pause differ only in the intent action. The file info travels as the
		// "fileinfo" extra, so FileInfo must be Serializable or Parcelable.
		FileInfo fileInfo = new FileInfo(id, url, fileName, length, finished);
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("ACTION_START");
		intent.putExtra("fileinfo", fileInfo);
		context.startService(intent);

		return instance;
	}

	/**
	 * 暂停下载
	 * 
	 * @param context
	 * @param id
	 *            下载id
	 * @param url
	 *            下载地址
	 * @param fileName
	 *            下载文件名
	 * @param length
	 *            下载文件总长度
	 * @param finished
	 *            下载文件已经完成长度
	 * @return
	 */
	public DownloadHelper pause(Context context, int id, String url,
			String fileName, long length, long finished) {
		FileInfo fileInfo = new FileInfo(id, url, fileName, length, finished);
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("ACTION_PAUSE");
		intent.putExtra("fileinfo", fileInfo);
		context.startService(intent);
		return instance;
	}
}
