/*
 * Downloads one URL through FileDownloader and reports to a DownloadHelperListener, keyed by a
 * random UUID that each task creates for itself. run creates the loader, stores the file size in
 * max, then downloads with downloadProgressListener, which turns progress into onProgress calls
 * and then one onSuccess once progress reaches max. An exception anywhere in run becomes onFailed.
 * stop only acts once run has created the loader.
 */
package com.elbero.tools.http.download;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * 
 * The class is used to define the download task.
 *
 */
public final class DownloadTask implements Runnable {
	private String url;
	private File saveDir;
	private FileDownloader loader;
	private int threadNumber = 5, max;
	
	/**
	 * The constructor always replaces this default with saveName.
	 */
	private String taskUUID, fileName = "update.zip.tmp";
	
	private static Context mContext;

	public DownloadTask(Context context, String path, File saveDir,
			String saveName) {
		this.url = path;
		this.saveDir = saveDir;
		this.fileName = saveName;
		mContext = context;
		// This id is the key passed to every listener callback and the one DownloadManager.stop
		// matches.
		taskUUID = UUID.randomUUID().toString();
	}
	
	private DownloadHelperListener downloadHelperListener;
	
	public void setDownloadHelperListener(DownloadHelperListener downloadHelperListener) {
		this.downloadHelperListener = downloadHelperListener;
	}
	
	/**
	 * If called before run has set loader, nothing happens and the download still starts.
	 */
	public void stop() {
		if (loader != null) {
			loader.exit();
		}
	}
	
	public void setThreadNumber(int threadNumber) {
		this.threadNumber = threadNumber;
	}
	
	public String getTaskUUID() {
		return taskUUID;
	}

	/**
	 * Progress at or above max reports success instead: with max 1000, progress 999 gives
	 * onProgress(uuid, 999, 1000) and progress 1000 gives onSuccess(uuid).
	 */
	FileDownloader.DownloadProgressListener downloadProgressListener = new FileDownloader.DownloadProgressListener() {

		@Override
		public void onProgress(int progress) {
			if(downloadHelperListener != null) {
				if (max <= progress) {
					downloadHelperListener.onSuccess(taskUUID);
				} else {
					downloadHelperListener.onProgress(taskUUID, progress, max);
				}
			}
			
		}

		@Override
		public void onFailed() {
			if(downloadHelperListener != null) {
				downloadHelperListener.onFailed(taskUUID);
			}
		}
	};

	@Override
	public void run() {
		try {
			loader = new FileDownloader(mContext, url, saveDir,
					threadNumber, fileName);
			// max has to be set before download starts, because the progress listener compares
			// against it.
			max = loader.getFileSize();// 获取文件大小
			loader.download(downloadProgressListener);
		} catch (Exception e) {
			e.printStackTrace();
			if (downloadHelperListener != null) {
				downloadHelperListener.onFailed(taskUUID);
			}
		}
	}
	
	/**
	 * 
	 * The class is an inner class.It is a listener which is used when the
	 * downloading task has finished或进度有所变化或下载异常.
	 *
	 */
	public static interface DownloadHelperListener {

		/**
		 * 当下载失败的时候调用
		 */
		public void onFailed(String uuid);

		/**
		 * 当任务下载完成的时候调用
		 */
		public void onSuccess(String uuid);

		/**
		 * 当下载进度有所改变的时候调用
		 * 
		 * @param progress
		 * @param max
		 */
		public void onProgress(String uuid, int progress, int max);
	}

}
