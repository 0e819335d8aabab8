/*
 * Downloads one HTTP file as several byte ranges fetched in parallel into a preallocated file. The
 * constructor learns the size from a first request; download() sizes the file, starts one fetch
 * thread per range and waits for all of them. The fetch threads share the downloaded counter and
 * the exited flag: progress adds to the counter under the lock, failed sets exited so the first
 * failure stops the other ranges at their next read, and exit() sets the same flag from outside.
 * The listener is called on the fetch threads.
 */
package com.elbero.tools.http.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file into saveDir/fileName, its byte ranges side by side, one thread each, and
 * reports the bytes done so far; they reach the file size once, when the last byte is written.
 */
public class FileDownloader {

	private final String url;
	private final File saveFile;
	private final int threadNum;
	private final int fileSize;
	private int downloaded = 0;
	/**
	 * volatile so every fetch thread sees exit() or a failure at its next loop test.
	 */
	private volatile boolean exited = false;

	/**
	 * Asks the server for the file's size; fails when it answers no file.
	 */
	public FileDownloader(Context context, String url, File saveDir, int threadNum, String fileName)
			throws IOException {
		this.url = url;
		// A thread count below one is raised to one.
		this.threadNum = Math.max(1, threadNum);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// getContentLength returns -1 when the length is unknown or too big for an int, and
			// the check below rejects that.
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException("unknown file size for " + url);
		}
		saveDir.mkdirs();
		saveFile = new File(saveDir, fileName);
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Downloads every range and returns when they are done, failed or the download was exited.
	 * A failure is reported once, and nothing is reported after exit().
	 */
	public int download(DownloadProgressListener listener) throws IOException, InterruptedException {
		try (RandomAccessFile raf = new RandomAccessFile(saveFile, "rw")) {
			// Sizing the file first lets every range write at its own offset, in any order.
			raf.setLength(fileSize);
		}
		// Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the ranges are 0-3, 4-7
		// and 8-9. A small file can use fewer threads than asked for: 5 bytes over 4 threads gives
		// blocks of 2 and only three ranges.
		int block = (fileSize + threadNum - 1) / threadNum;
		List<Thread> threads = new ArrayList<Thread>();
		for (int start = 0; start < fileSize; start += block) {
			final int from = start;
			final int to = Math.min(fileSize, start + block) - 1;
			Thread thread = new Thread(() -> fetch(from, to, listener));
			threads.add(thread);
			thread.start();
		}
		for (Thread thread : threads) {
			// join makes every thread's additions to downloaded visible before the total is
			// returned. The total equals fileSize only when every range completed.
			thread.join();
		}
		return downloaded;
	}

	private void fetch(int from, int to, DownloadProgressListener listener) {
		HttpURLConnection conn = null;
		// Each range opens its own RandomAccessFile, so its seek position is not shared with other
		// threads.
		try (RandomAccessFile raf = new RandomAccessFile(saveFile, "rw")) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
			// A server that ignores Range answers 200 with the whole file, and that is treated as
			// a failure of this range.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for a range of " + url);
			}
			raf.seek(from);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			int done = 0;
			while (!exited && (len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				done += len;
				progress(len, listener);
			}
			// A stream that ends early counts as a failure, unless the download was exited, in
			// which case stopping short is expected.
			if (!exited && done < to - from + 1) {
				throw new IOException("range cut short: " + done + " of " + (to - from + 1));
			}
		} catch (IOException e) {
			e.printStackTrace();
			failed(listener);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * synchronized so concurrent ranges do not lose additions, and the totals reported to the
	 * listener only ever grow.
	 */
	private synchronized void progress(int len, DownloadProgressListener listener) {
		if (!exited) {
			downloaded += len;
			listener.onProgress(downloaded);
		}
	}

	/**
	 * Only the first failure reaches the listener, and setting exited also stops the other ranges.
	 */
	private synchronized void failed(DownloadProgressListener listener) {
		if (!exited) {
			exited = true;
			listener.onFailed();
		}
	}

	/**
	 * Stops every range at its next read.
	 */
	public void exit() {
		exited = true;
	}

	public interface DownloadProgressListener {
		/**
		 * @param size the bytes downloaded so far
		 */
		void onProgress(int size);

		void onFailed();
	}
}
