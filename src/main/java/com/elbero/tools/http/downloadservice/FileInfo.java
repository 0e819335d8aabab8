/*
 * Carries one download's id, URL, file name and length between components as a Serializable intent
 * extra. The id is the key DownloadService keeps its tasks under. Length is the only field that
 * changes, and the service sets it once the server reports the size.
 */
package com.elbero.tools.http.downloadservice;

import java.io.Serializable;

/**
 * A file to download; it travels to DownloadService and back as the "fileinfo" extra.
 */
public class FileInfo implements Serializable {

	/**
	 * Fixed so that a serialized copy read back by this same class matches.
	 */
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String url;
	private final String fileName;
	private long length;
	private final long finished;

	public FileInfo(int id, String url, String fileName, long length, long finished) {
		this.id = id;
		this.url = url;
		this.fileName = fileName;
		this.length = length;
		this.finished = finished;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}
}
