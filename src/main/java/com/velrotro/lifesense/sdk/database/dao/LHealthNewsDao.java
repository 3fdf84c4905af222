/*
 * Stores and reads health-news rows in the LHealthNews table through the shared DaoCenter helper,
 * using one lazily created instance per process. Single rows go through the helper's generic
 * insert, and its update keyed by id. Lists are bulk-inserted in one transaction. Reads either
 * load the whole table or run raw SQL that keeps only rows with deleted=0. All three read methods
 * clear one instance list, refill it and return it, so a result a caller kept is emptied or
 * replaced by the next read.
 */
package com.velrotro.lifesense.sdk.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrotro.lifesense.sdk.database.vo.LHealthNews;

import java.util.ArrayList;
import java.util.List;

public class LHealthNewsDao {
	private static LHealthNewsDao lHealthNewsDao = null;
	/**
	 * Result list reused by every read and cleared at the start of each query; a caller that keeps
	 * a result must copy it.
	 */
	private List<LHealthNews> lHealthNews = new ArrayList<LHealthNews>();
	private String tableName = "LHealthNews";
	
	public synchronized static  LHealthNewsDao getInstance() { 
		if ( lHealthNewsDao == null) {
			lHealthNewsDao = new LHealthNewsDao();
		}
		return lHealthNewsDao;
	}
	
	/**
	 * True only when the helper's insert returns a row id other than -1; a null argument returns
	 * false without touching the database.
	 */
	public boolean add(LHealthNews lHealthNews){
		boolean result = false;
		if (lHealthNews != null) {
			long ret = DaoCenter.getInstance().getDao().insert(tableName, lHealthNews);
			if (ret != -1) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Matches the stored row by id; an id not yet stored updates nothing and returns false rather
	 * than inserting.
	 */
	public synchronized boolean update(LHealthNews lHealthNews){
		boolean result = false;
		if (lHealthNews != null) {
			long ret = DaoCenter.getInstance().getDao().updateOneData(tableName, "id", lHealthNews.getId(), lHealthNews);
			if (ret >= 1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * <p>return all LHealthNews <br>
	 * <b>注意：请尽量不要使用此方法，对于少量数据可以使用，但是数据量过大时，会占用较多内存</b> 
	 * @return
	 */
	public List<LHealthNews> getAllLHealthNews(){
		lHealthNews.clear();
		List<Object> resultList = DaoCenter.getInstance().getDao().queryAllData(tableName, LHealthNews.class);
		if (resultList != null && resultList.size() > 0) {
			for (Object obj : resultList) {
				lHealthNews.add((LHealthNews) obj);
			}
			resultList.clear();
		}
		
		return lHealthNews;
	}
	
	/**
	 * Columns are read by position, so the order of the select list must match the indexes 0 to 7
	 * used below.
	 */
	public List<LHealthNews> findUnloadLHealthNews(){
		lHealthNews.clear();
		String sql = "select id, deleted, createDate, newsCategory, newsType,newsTitle, newsUrl, isLoaded  from LHealthNews" 
                + " where " + " deleted=0 and  isLoaded = 0";// 0: not loading 
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, null);
		LHealthNews lHealthNews = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				lHealthNews = new LHealthNews();
				lHealthNews.setId(cursor.getString(0));
				lHealthNews.setDeleted(cursor.getInt(1));
				lHealthNews.setCreateDate(cursor.getString(2));
				lHealthNews.setNewsCategory(cursor.getString(3));
				lHealthNews.setNewsType(cursor.getInt(4));
				lHealthNews.setNewsTitle(cursor.getString(5));
				lHealthNews.setNewsUrl(cursor.getString(6));
				lHealthNews.setIsLoaded(cursor.getInt(7));
				this.lHealthNews.add(lHealthNews);
			}
		}
		cursor.close();
		return this.lHealthNews;
	}
	
	public  List<LHealthNews> findLHealthNewsByType(int type){
		lHealthNews.clear();
		
		String sql = "select id, deleted, createDate, newsCategory, newsType,newsTitle, newsUrl, isLoaded  from LHealthNews" 
                + " where " + " newsType=? and deleted=0 order by createDate desc";// delete: false = 0, true = 1;
		// The int is bound as its decimal text, so 2 becomes "2"; the newest createDate comes
		// first.
		Cursor cursor = DaoCenter.getInstance().getDao().getDB().rawQuery(sql, new String[] { type+"" });
		LHealthNews lHealthNews = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				lHealthNews = new LHealthNews();
				lHealthNews.setId(cursor.getString(0));
				lHealthNews.setDeleted(cursor.getInt(1));
				lHealthNews.setCreateDate(cursor.getString(2));
				lHealthNews.setNewsCategory(cursor.getString(3));
				lHealthNews.setNewsType(cursor.getInt(4));
				lHealthNews.setNewsTitle(cursor.getString(5));
				lHealthNews.setNewsUrl(cursor.getString(6));
				lHealthNews.setIsLoaded(cursor.getInt(7));
				this.lHealthNews.add(lHealthNews);
			}
		}
		cursor.close();
		return this.lHealthNews;
	}
	
	
	public void addNewsList(ArrayList<LHealthNews> healthList) {
		SQLiteDatabase db = DaoCenter.getInstance().getDao().getDB();
		// "insert or ignore" skips a row that breaks a uniqueness constraint instead of failing
		// the batch, so news that is sent again leaves the stored row as it was.
		String sql = "insert or ignore into LHealthNews(id, deleted, createDate, " +
				"newsCategory, newsType, newsTitle, newsUrl, isLoaded) values(?,?,?,?,?,?,?,?) ";
		db.beginTransaction();
		try {
			for (LHealthNews news : healthList) {
				Object[] objs = new Object[] { 
						news.getId(),
						news.getDeleted(),
						news.getCreateDate(),
						news.getNewsCategory(),
						news.getNewsType(),
						news.getNewsTitle(),
						news.getNewsUrl(), 
						news.getIsLoaded()};
				db.execSQL(sql, objs);

			}
			// Reached only after every row ran; if execSQL throws, endTransaction rolls back all
			// rows of this call.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
