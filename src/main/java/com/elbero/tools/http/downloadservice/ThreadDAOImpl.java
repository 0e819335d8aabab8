package com.elbero.tools.http.downloadservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ThreadDAO on SQLite: the table thread_info in download.db. The range threads of a download
 * share one instance.
 */
public class ThreadDAOImpl implements ThreadDAO {

	private final DBHelper mHelper;

	public ThreadDAOImpl(Context context) {
		mHelper = new DBHelper(context);
	}

	@Override
	public synchronized void insertThread(ThreadInfo threadInfo) {
		mHelper.getWritableDatabase().execSQL(
				"insert into thread_info(thread_id, url, start, end, finished) values(?, ?, ?, ?, ?)",
				new Object[] { threadInfo.getId(), threadInfo.getUrl(), threadInfo.getStart(),
						threadInfo.getEnd(), threadInfo.getFinish() });
	}

	@Override
	public synchronized void deleteThread(String url) {
		mHelper.getWritableDatabase().execSQL("delete from thread_info where url = ?", new Object[] { url });
	}

	@Override
	public synchronized void updateThread(String url, int threadId, long finished) {
		mHelper.getWritableDatabase().execSQL(
				"update thread_info set finished = ? where url = ? and thread_id = ?",
				new Object[] { finished, url, threadId });
	}

	@Override
	public synchronized List<ThreadInfo> getThread(String url) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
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

	@Override
	public synchronized boolean isExists(String url, int threadId) {
		try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(
				"select 1 from thread_info where url = ? and thread_id = ?",
				new String[] { url, String.valueOf(threadId) })) {
			return cursor.moveToNext();
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "download.db", null, 1);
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
