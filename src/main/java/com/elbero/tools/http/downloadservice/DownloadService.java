/*
 * Runs the file downloads that intents ask for. Each ACTION_START gets its own thread, which asks
 * the server for the file's length, preallocates the local file under DOWNLOAD_PATH, records a
 * DownloadTask in mTasks under the file's id and runs it on that same thread. ACTION_PAUSE looks
 * the id up in mTasks, removes the task and sets its isPause flag. Both actions read the
 * "fileinfo" extra.
 */
package com.elbero.tools.http.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the files that DownloadHelper sends: ACTION_START reads the file's length from the
 * server, makes the local file that long under DOWNLOAD_PATH and runs a DownloadTask for it;
 * ACTION_PAUSE pauses the file's task.
 */
public class DownloadService extends Service {

	public static final String DOWNLOAD_PATH = "/mnt/sdcard/downloads/";

	/**
	 * A concurrent map, because start threads add tasks while pause intents remove them on the
	 * main thread.
	 */
	private final Map<Integer, DownloadTask> mTasks = new ConcurrentHashMap<Integer, DownloadTask>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
		if ("ACTION_START".equals(intent.getAction())) {
			// The network request runs off the main thread, where Android would throw
			// NetworkOnMainThreadException.
			new Thread(() -> start(fileInfo)).start();
		} else if ("ACTION_PAUSE".equals(intent.getAction())) {
			DownloadTask task = mTasks.remove(fileInfo.getId());
			if (task != null) {
				task.isPause = true;
			}
		}
		// With START_NOT_STICKY, a killed service is not restarted with a null intent, which this
		// method could not read.
		return START_NOT_STICKY;
	}

	private void start(FileInfo fileInfo) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
			conn.setConnectTimeout(3000);
			// -1 when the server does not answer 200 or gives no length; such files are skipped
			// without any report.
			long length = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
			if (length <= 0) {
				return;
			}
			File dir = new File(DOWNLOAD_PATH);
			dir.mkdirs();
			// "rwd" writes the file's content to the device synchronously, and setLength reserves
			// the full size before any data arrives.
			try (RandomAccessFile raf = new RandomAccessFile(new File(dir, fileInfo.getFileName()), "rwd")) {
				raf.setLength(length);
			}
			// The length is stored on fileInfo before the task is created, so the task is built
			// with it.
			fileInfo.setLength(length);
			DownloadTask task = new DownloadTask(this, fileInfo, 3);
			mTasks.put(fileInfo.getId(), task);
			task.download();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
