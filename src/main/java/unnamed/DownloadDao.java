/*
 * Stores and reads per-thread download progress in the download_info table, one row per thread id
 * and URL, through a DownloadDbHelper created for each DAO. DownloadManager inserts a row when
 * none exist for a URL, updates compelete_size after each written chunk, and deletes the rows on
 * cancel.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务Dao类
 */
public class DownloadDao {

	private DownloadDbHelper dbHelper;

	public DownloadDao(Context context) {
		super();
		this.dbHelper = new DownloadDbHelper(context);
	}

	/**
	 * 存储下载的具体信息
	 * 
	 * @param info
	 */
	public void insert(DownloadInfo info) {
		// Rows are not checked for duplicates; inserting the same thread id and URL twice gives
		// two rows, and updateCompleteSize then changes both.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
				"insert into download_info(thread_id,compelete_size,url) values (?,?,?)",
				new Object[] { info.getThreadId(), info.getCompleteSize(),
						info.getUrl() });
	}

	/**
	 * 查询文件下载信息
	 * 
	 * @param url
	 */
	public List<DownloadInfo> query(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select thread_id, compelete_size,url from download_info where url=?",
						new String[] { url });
		// Columns are read by position in select order, which matches the DownloadInfo
		// constructor; a URL with no rows gives an empty list.
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo(
					cursor.getInt(0),
					cursor.getInt(1),
					cursor.getString(2));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * 更新下载数据
	 * 
	 * @param threadId
	 * @param compelete_size
	 * @param url
	 */
	public void updateCompleteSize(int threadId, int compelete_size, String url) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Values are bound in the order of the placeholders in the SQL: size, then thread id, then
		// URL.
		database.execSQL(
				"update download_info set compelete_size=? where thread_id=? and url=?",
				new Object[] { compelete_size, threadId, url });
	}

	/**
	 * 删除下载历史信息
	 */
	public void delete(String url) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		database.delete("download_info", "url=?", new String[] { url });
		database.close();
	}

}
