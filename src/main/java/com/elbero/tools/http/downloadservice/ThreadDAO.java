/*
 * Stores per-thread download ranges keyed by URL and thread id: ranges are inserted when a
 * download starts fresh, their finished counts updated on pause or failure, read back to resume,
 * and deleted for a URL once every range completes.
 */
package com.elbero.tools.http.downloadservice;

import java.util.List;

public interface ThreadDAO {

	/**
	 * @方法说明：在数据库中插入线程信息
	 * 
	 */
	public void insertThread(ThreadInfo threadInfo);

	/**
	 * @方法说明：在数据库中删除线程信息
	 * 
	 */
	public void deleteThread(String url);

	/**
	 * @方法说明：更新数据库里面线程的下载进度
	 * 
	 */
	public void updateThread(String url, int threadId, long finished);

	/**
	 * @方法说明：查询文件的线程信息
	 * 
	 */
	public List<ThreadInfo> getThread(String url);

	/**
	 * @方法说明：判断该线程是否存在
	 * 
	 */

	public boolean isExists(String url, int threadId);
}
