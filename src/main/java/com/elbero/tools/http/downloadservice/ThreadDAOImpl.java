/*
 * Stores each download range as a row of thread_info, keyed by url and thread_id, so that a
 * download can resume from the bytes already finished. Every instance made for the same
 * application context gets the one static DBHelper. Each method locks on that helper, so reads and
 * writes from different threads and DAO objects never overlap. A range is added with insertThread,
 * its progress is moved on with updateThread, it is read back with getThread, and all ranges of a
 * url are dropped together with deleteThread.
 */
package com.elbero.tools.http.downloadservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ThreadDAO on SQLite: the table thread_info in download.db. The instances of one application
 * share one helper, and lock on it.
 */
public class ThreadDAOImpl implements ThreadDAO {

	private static DBHelper sHelper;
	private final DBHelper mHelper;

	public ThreadDAOImpl(Context context) {
		mHelper = helper(context.getApplicationContext());
	}

	/**
	 * Contexts are compared by identity. A different application context, such as a fresh test
	 * Application, replaces the shared helper, while DAOs built earlier keep locking on the old
	 * one.
	 */
	private static synchronized DBHelper helper(Context app) {
		if (sHelper == null || sHelper.app != app) {
			sHelper = new DBHelper(app);
		}
		return sHelper;
	}

	@Override
	public void insertThread(ThreadInfo threadInfo) {
		synchronized (mHelper) {
			// The table enforces no uniqueness on url and thread_id; isExists is how a caller
			// learns whether a pair already has a row.
			mHelper.getWritableDatabase().execSQL(
					"insert into thread_info(thread_id, url, start, end, finished) values(?, ?, ?, ?, ?)",
					new Object[] { threadInfo.getId(), threadInfo.getUrl(), threadInfo.getStart(),
							threadInfo.getEnd(), threadInfo.getFinish() });
		}
	}

	@Override
	public void deleteThread(String url) {
		synchronized (mHelper) {
			mHelper.getWritableDatabase().execSQL("delete from thread_info where url = ?", new Object[] { url });
		}
	}

	@Override
	public void updateThread(String url, int threadId, long finished) {
		synchronized (mHelper) {
			// Only finished changes; start and end stay as inserted. The arguments follow the
			// placeholders: finished, then url, then threadId.
			mHelper.getWritableDatabase().execSQL(
					"update thread_info set finished = ? where url = ? and thread_id = ?",
					new Object[] { finished, url, threadId });
		}
	}

	@Override
	public List<ThreadInfo> getThread(String url) {
		synchronized (mHelper) {
			List<ThreadInfo> list = new ArrayList<ThreadInfo>();
			// Columns are read by position in the select's order, which matches the ThreadInfo
			// constructor. A url with no rows gives an empty list, and the cursor is closed before
			// the list is returned.
			try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(
					"select thread_id, url, start, end, finished from thread_info where url = ?",
					new String[] { url })) {
				while (cursor.moveToNext()) {
					list.add(new ThreadInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
							cursor.getLong(3), cursor.getLong(4)));
				}
			}
			return list;
		}
	}

	@Override
	public boolean isExists(String url, int threadId) {
		synchronized (mHelper) {
			try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(
					"select 1 from thread_info where url = ? and thread_id = ?",
					new String[] { url, String.valueOf(threadId) })) {
				return cursor.moveToNext();
			}
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		final Context app;

		DBHelper(Context app) {
			super(app, "download.db", null, 1);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, "
					+ "url text, start integer, end integer, finished integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
