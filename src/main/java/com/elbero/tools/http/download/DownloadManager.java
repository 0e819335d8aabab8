/*
 * Keeps one process-wide manager that starts file downloads and cancels them by the id that begin
 * returns. The listener and thread count set through the chained setters are copied onto each task
 * when begin creates it, so they must be set before begin to reach that task. Started tasks stay
 * in the list until stop removes them. The context from the first getInstance call is kept, and
 * later calls return the same manager without reading theirs.
 */
package com.elbero.tools.http.download;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The class is used to manager the download task operations.
 *
 */
public class DownloadManager {
	private static DownloadManager instance = null;
	private static Context mContext;
	private int threadNumber = 5, max;
	private DownloadTask.DownloadHelperListener downloadHelperListener;
	private List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	DownloadManager(Context context) {
		mContext = context;
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public DownloadManager setDownloadHelperListener(
			DownloadTask.DownloadHelperListener downloadHelperListener) {
		this.downloadHelperListener = downloadHelperListener;
		return instance;
	}

	public DownloadManager setThreadNumber(int number) {
		threadNumber = number;
		return instance;
	}

	/**
	 * Finds the task whose id matches, asks it to stop, then drops it from the list. An unknown id
	 * changes nothing, and uuid must not be null because equals is called on it.
	 */
	public void stop(String uuid) {
		for (DownloadTask task : tasks) {
			if (uuid.equals(task.getTaskUUID())) {
				if (task != null) {
					task.stop();
				}
				tasks.remove(task);
				// task ids are unique; stop iterating after removing from the list
				break;
			}
		}
	}

	/**
	 * The id is returned as soon as the thread starts, before any network work, and the listener's
	 * callbacks run on that new thread.
	 */
	public String begin(String path, String saveDir, String saveName) {
		DownloadTask task = new DownloadTask(mContext, path,
				new File(saveDir), saveName);
		task.setDownloadHelperListener(downloadHelperListener);
		task.setThreadNumber(threadNumber);
		tasks.add(task);
		new Thread(task).start();
		return task.getTaskUUID();
	}

}
