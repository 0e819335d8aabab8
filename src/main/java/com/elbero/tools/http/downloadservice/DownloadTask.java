package com.elbero.tools.http.downloadservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per file. It splits the file into byte ranges, downloads them on the shared pool,
 * and stores each range's progress so a paused download can resume from the stored ranges.
 */
public class DownloadTask {

	private Context mContext = null;
	private FileInfo mFileInfo = null;
	private ThreadDAOImpl mThreadDAO = null;
	private long mFinished = 0;
	private int mThreadCount = 3;
	public volatile boolean isPause = false;

	public DownloadTask(Context mContext, FileInfo mFileInfo, int threadCount) {
		super();
		this.mContext = mContext;
		this.mFileInfo = mFileInfo;
		mThreadDAO = new ThreadDAOImpl(mContext);
		mThreadCount = threadCount;
	}

	/** 创建线程池 **/
	public static ExecutorService sExecutorService = Executors
			.newCachedThreadPool();

	/** download 线程 **/
	private List<DownloadThread> mThreadList = null;

	public synchronized void download() {
		/** 读取数据库的线程信息 **/
		List<ThreadInfo> threadInfos = mThreadDAO.getThread(mFileInfo.getUrl());
		Log.e("threadsize==", threadInfos.size() + "");
		ThreadInfo threadInfo = null;
		// New ranges are made only when none are stored for this URL; otherwise the stored ranges
		// and their finished counts are reused. Example: length 1000 with 3 threads gives len 333
		// and ranges 0-332, 333-665 and 666-1000. The last end is set to the file length so the
		// remainder of the division is covered.
		if (0 == threadInfos.size()) {
			/** 初始化线程信息对象 **/
			long len = mFileInfo.getLength() / mThreadCount;
			for (int i = 0; i < mThreadCount; i++) {
				threadInfo = new ThreadInfo(i, mFileInfo.getUrl(), len * i,
						(i + 1) * len - 1, 0);
				if ((i + 1) == mThreadCount) {
					threadInfo.setEnd(mFileInfo.getLength());
				}
				/** 添加线程信息到集合中 **/
				threadInfos.add(threadInfo);
				/** 向数据库插入线程信息 **/
				mThreadDAO.insertThread(threadInfo);
			}
		}
		mThreadList = new ArrayList<DownloadThread>();
		/** 启动多个线程进行下载 **/
		for (ThreadInfo info : threadInfos) {
			DownloadThread thread = new DownloadThread(info);
			/** 使用线程池启动下载线程 **/
			DownloadTask.sExecutorService.execute(thread);
			/** 添加线程到集合中 **/
			mThreadList.add(thread);
		}
	}

	/**
	 * 
	 * download 实现下载
	 * 
	 */
	class DownloadThread extends Thread {

		private ThreadInfo threadInfo;
		/**
		 * 该线程是否完成下载
		 */
		public boolean isFinished = false;

		public DownloadThread(ThreadInfo threadInfo) {
			this.threadInfo = threadInfo;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(this.threadInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				// 设置下载位置
				long start = this.threadInfo.getStart()
						+ this.threadInfo.getFinish();
				conn.setRequestProperty("Range", "bytes=" + start + "-"
						+ threadInfo.getEnd());
				File file = new File(DownloadService.DOWNLOAD_PATH,
						mFileInfo.getFileName());
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);
				Intent intent = new Intent("ACTION_UPDATE");
				// Bytes finished in earlier sessions are counted so the percentage covers the
				// whole file.
				synchronized (DownloadTask.this) {
					mFinished += this.threadInfo.getFinish();
				}
				Log.e("threadInfo.getFinish==", threadInfo.getFinish() + "");
				// 开始下载
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					Log.e("getContentLength==", conn.getContentLength() + "");
					// 读取数据
					is = conn.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int len = -1;
					long time = System.currentTimeMillis();
					while ((len = is.read(buffer)) != -1) {
						// 把下载数据数据写入到文件中
						if (isPause) {
							Log.e("mfinished==pause===", mFinished + "");
							mThreadDAO.updateThread(mFileInfo.getUrl(),
									threadInfo.getId(), threadInfo.getFinish());
							return;
						}
						raf.write(buffer, 0, len);
						// 将下载完成的进度发送到Activity
						synchronized (DownloadTask.this) {
							mFinished += len;
						}
						threadInfo.setFinish(threadInfo.getFinish() + len);// 修改在数据库中的线程对象下载完成长度
														// 用于mFinished 下载时异常 也就是下载过的长度
						if (System.currentTimeMillis() - time > 1000) {
							time = System.currentTimeMillis();
							intent.putExtra("id", mFileInfo.getId());
							intent.putExtra("finished", mFinished * 100
									/ mFileInfo.getLength());
							mContext.sendBroadcast(intent);
							Log.e(" mFinished==update==", mFinished * 100
									/ mFileInfo.getLength() + "");
						}
					}
					// 标识当前线程执行完毕
					checkAllThreadFinished(this);
				}
			} catch (Exception e) {
				// A failed range keeps its progress, as a paused one does, so the next start
				// resumes it.
				mThreadDAO.updateThread(mFileInfo.getUrl(),
						threadInfo.getId(), threadInfo.getFinish());
				e.printStackTrace();
			} finally {
				// Finished, paused or failed, the range closes its stream, file and connection.
				try {
					if (is != null)
						is.close();
					if (raf != null)
						raf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
		}

	}

	/**
	 * Finishing range threads run this one at a time, and only once download() has listed them
	 * all, each marking itself finished here so that only the last one sees every range finished.
	 * ACTION_FINISHED is sent then, and the stored ranges are deleted so the next download of this
	 * URL starts fresh.
	 */
	private synchronized void checkAllThreadFinished(DownloadThread finishedThread) {
		finishedThread.isFinished = true;
		boolean allFinished = true;
		/** 遍历所有线程是否完成下载**/
		for (DownloadThread thread : mThreadList) {
			if (!thread.isFinished) {
				allFinished = false;
				break;
			}
		}
		if (allFinished) {
			/** 删除线程 **/
			mThreadDAO.deleteThread(mFileInfo.getUrl());
			/** 发送广播 下载完毕 **/
			Intent intent = new Intent("ACTION_FINISHED");
			intent.putExtra("fileinfo", mFileInfo);
			mContext.sendBroadcast(intent);
		}

	}

}
