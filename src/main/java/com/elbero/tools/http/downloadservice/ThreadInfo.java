/*
 * Holds one byte range of a download, in the form ThreadDAOImpl stores and reads it.
 */
package com.elbero.tools.http.downloadservice;

/**
 * One range of a download: bytes start to end of the URL, of which finish are done.
 */
public class ThreadInfo {

	private final int id;
	private final String url;
	private final long start;
	/**
	 * id, url and start are fixed, while end and finish can change in place, so a range can be
	 * shortened or its progress advanced; the DAO saves finish in the finished column.
	 */
	private long end;
	private long finish;

	public ThreadInfo(int id, String url, long start, long end, long finish) {
		this.id = id;
		this.url = url;
		this.start = start;
		this.end = end;
		this.finish = finish;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getFinish() {
		return finish;
	}

	public void setFinish(long finish) {
		this.finish = finish;
	}
}
