package com.elbero.utils;

import android.content.Context;
import android.util.Log;

import com.pridelia.utils.tools.TimerUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtils {

	public static final String TAG = "DownloadUtils";

	public interface DownloadCallBack {
		void onProgress(int progress, int max);

		void onSuccess();

		/**
		 * The codes below add -4 timeout, -5 cancel and -6 stop.
		 */
		void onError(int sign); // 错误标志，-1 MalformedURLException，-2
								// IOException, -3
								// SecurityException(都是网络下载出现问题)
	}

	Context context;

	public static final int MUEEXCEPTION = -1;
	public static final int IOEXCEPTION = -2;
	public static final int SECEXCEPTION = -3;
	public static final int ERR_TIMEOUT = -4;
	public static final int ERR_CANCLE = -5;
	public static final int ERR_STOP = -6;

	public String url, localPath;
	DownloadCallBack downloadCallBack;
	int totalBytes = 0;
	int curBytes = 0;
	volatile boolean ifStop = false;
	volatile boolean ifCancle = false;
	boolean ifProgress = true;

	TimerUtils timerUtils;
	volatile boolean ifTimeOut = false;
	// Set by the first error of a download, which is the one reported.
	volatile boolean ifReported = false;
	// The thread in start(), the only one that deletes the partial file.
	Thread downloadThread;
	public static final int TIMEOUT = 60; // 60秒超时

	boolean ifGetBytes = false;

	public DownloadUtils(Context context) {
		this.context = context;
		timerUtils = new TimerUtils();
		timerUtils.setNTimeOutDetect(true);
		timerUtils.setDefaultNTimeOut(TIMEOUT);
		// Timer callbacks run apart from the download loop and share its flags.
		timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {

			@Override
			public void onTimeOut() {
				ifTimeOut = true;
				detect();
			}

			@Override
			public void onTimeBeat() {
				// Locks on the callback, so setParams must run before start.
				synchronized (downloadCallBack) {
					ifProgress = true;
					// The timeout is reset only when progress was reported since the last beat. It
					// therefore fires after TIMEOUT seconds without progress.
					if (ifGetBytes) {
						ifGetBytes = false;
						timerUtils.setDefaultNTimeOut(TIMEOUT);
					}
				}
				// Cancel and stop are also noticed here while a read is blocked, and the error is
				// then reported from the timer.
				if (detect()) {
					timerUtils.stopSend();
				}
			}
		});
	}

	/**
	 * Reports only the first set flag: timeout before cancel, cancel before stop. Returns true
	 * once an error is reported.
	 */
	private boolean detect() {
		if (ifTimeOut) {
			Log.v(TAG, "timeout");
			onError(ERR_TIMEOUT);
			return true;
		}

		if (ifCancle) {
			Log.v(TAG, "cancle");
			onError(ERR_CANCLE);
			return true;
		}

		if (ifStop) {
			Log.v(TAG, "stop");
			onError(ERR_STOP);
			return true;
		}
		return false;
	}

	public void setParams(String url, String localPath, DownloadCallBack downloadCallBack) {
		this.url = url;
		this.localPath = localPath;
		this.downloadCallBack = downloadCallBack;

		if (this.downloadCallBack == null) {

			this.downloadCallBack = new DownloadCallBack() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onProgress(int progress, int max) {

				}

				@Override
				public void onError(int sign) {
				}
			};
		}
	}

	public void start() {

		URL u = null;
		URLConnection connection = null;
		InputStream is = null;
		DataInputStream dis = null;
		FileOutputStream fos = null;

		try {

			if (timerUtils != null) {
				timerUtils.sendWithTime(1000, 1000);
			}

			// Counters are reset so that an instance can be started again.
			curBytes = 0;
			totalBytes = 0;
			ifReported = false;
			downloadThread = Thread.currentThread();

			u = new URL(url);
			connection = u.openConnection();
			connection.connect();

			is = u.openStream();

			totalBytes = connection.getContentLength();

			dis = new DataInputStream(is);
			// 1024 * 1024 = 1048576 bytes per read.
			byte[] buffer = new byte[1024 * 1024];
			int length = 0;

			Log.v(TAG, "localPath:" + localPath);
			fos = new FileOutputStream(new File(localPath.trim()));
			// The loop ends when curBytes reaches totalBytes, at the end of the stream or when a read
			// returns more than the bytes left. An unknown length (-1) is read to the end of the stream.
			while ((totalBytes != curBytes) && ((length = dis.read(buffer)) != -1)
					&& (totalBytes < 0 || length <= totalBytes - curBytes)) {
				fos.write(buffer, 0, length);
				curBytes += length;
				Log.v("download", "running:" + curBytes + ",ifProgress:" + ifProgress + ",length:" + length);

				if (detect()) {
					break;
				}

				// ifProgress is set again only on a timer beat, so progress is reported at most
				// once per beat.
				if (ifProgress && length > 0) {
					downloadCallBack.onProgress(curBytes, totalBytes);
					synchronized (downloadCallBack) {
						ifGetBytes = true;
						ifProgress = false;
					}
				}

			}

			// A stream that ends before the announced length is an IO error.
			if (length == -1 && totalBytes >= 0) {
				throw new EOFException(curBytes + " of " + totalBytes + " bytes");
			}
			// A download whose error was reported is no success, even when its last bytes came in.
			if (!ifReported && (length == -1 || curBytes == totalBytes)) {
				onSuccess();
			}
		} catch (MalformedURLException mue) {

			Log.e("SYNC getUpdate", "malformed url error", mue);
			mue.printStackTrace();
			onError(MUEEXCEPTION);
		} catch (IOException ioe) {

			Log.e("SYNC getUpdate", "io error", ioe);
			ioe.printStackTrace();

			onError(IOEXCEPTION);
		} catch (SecurityException se) {

			Log.e("SYNC getUpdate", "security error", se);
			se.printStackTrace();
			onError(SECEXCEPTION);
		} finally {
			// The flags are cleared once the download has ended, so that it can be started again.
			ifTimeOut = false;
			ifCancle = false;
			ifStop = false;

			try {
				if (is != null) {
					is.close();
				}

				if (dis != null) {
					dis.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				onError(IOEXCEPTION);
			}
			// An error that the timer reported leaves the part, written or not, to be deleted here.
			if (ifReported && localPath != null) {
				new File(localPath.trim()).delete();
			}
		}

	}

	private void onSuccess() {
		downloadCallBack.onSuccess();
		if (timerUtils != null) {
			timerUtils.stopSend();
		}
	}

	/**
	 * The partial file is deleted before the callback hears of an error that start() finds; one that
	 * the timer finds is reported at once and the file is deleted when start() ends. Only the first
	 * error of a download is reported, whether the loop or the timer finds it.
	 */
	private synchronized void onError(int sign) {
		if (ifReported) {
			return;
		}
		ifReported = true;
		if (localPath != null && Thread.currentThread() == downloadThread) {
			File fd = new File(localPath.trim());
			if (fd.exists()) {
				fd.delete();
			}
		}
		downloadCallBack.onError(sign);
		if (timerUtils != null) {
			timerUtils.stopSend();
		}
	}

	/**
	 * Only sets a flag. The download ends at the next chunk or timer beat.
	 */
	public void cancle() {
		ifCancle = true;
	}

	public void stop() {
		ifStop = true;
	}
}
