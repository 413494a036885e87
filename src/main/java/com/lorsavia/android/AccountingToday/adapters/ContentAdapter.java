/*
 * Keeps a SQLite database with two tables. The saved table has one row per article id and holds
 * what the saved list shows. The visited table holds each read article id once. open() must be
 * called before any other method, because db is set only there, and close() releases the helper's
 * connection. Each data method runs a single query or write on db.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the saved articles and the ids of the articles already read, in SQLite ("visited.db").
 */
public class ContentAdapter {

	private static final String DATABASE_NAME = "visited.db";
	private static final int DATABASE_VERSION = 1;
	private static final String SAVED_TABLE = "saved";
	private static final String VISITED_TABLE = "visited";

	/** Columns of fetchArticles, in the order the saved list reads them. */
	private static final String[] SAVED_COLUMNS = { "articleId", "imageUrl", "firstPage",
			"docShortTitle", "title", "teaser", "documentId" };

	private static class ContentDatabaseHelper extends SQLiteOpenHelper {
		ContentDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because articleId is UNIQUE, the replace in saveArticle deletes the old row and
			// inserts a new one with a new _id, so a re-saved article moves to the end of
			// fetchArticles' order.
			db.execSQL("CREATE TABLE " + SAVED_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "articleId TEXT UNIQUE, imageUrl TEXT, firstPage INTEGER, docShortTitle TEXT, "
					+ "title TEXT, teaser TEXT, documentId INTEGER)");
			// cmsId is the key, so a duplicate id is rejected. addVisitedArticle ignores that
			// conflict.
			db.execSQL("CREATE TABLE " + VISITED_TABLE + " (cmsId TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final ContentDatabaseHelper helper;
	private SQLiteDatabase db;

	public ContentAdapter(Context context) {
		helper = new ContentDatabaseHelper(context);
	}

	public ContentAdapter open() throws SQLException {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Saves the article, replacing an earlier copy of it.
	 *
	 * @return the row id, or -1 when it could not be saved
	 */
	public long saveArticle(String articleId, String imageUrl, int firstPageNumber, String title,
			String docShortTitle, String teaser, int documentId) {
		ContentValues values = new ContentValues();
		values.put("articleId", articleId);
		values.put("imageUrl", imageUrl);
		values.put("firstPage", firstPageNumber);
		values.put("docShortTitle", docShortTitle);
		values.put("title", title);
		values.put("teaser", teaser);
		values.put("documentId", documentId);
		// insertWithOnConflict returns the new row id, or -1 on error.
		return db.insertWithOnConflict(SAVED_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteArticle(String articleId) {
		db.delete(SAVED_TABLE, "articleId = ?", new String[] { articleId });
	}

	/** The saved articles, oldest first. */
	public Cursor fetchArticles() {
		// Rows are ordered by _id ascending, which is save order.
		return db.query(SAVED_TABLE, SAVED_COLUMNS, null, null, null, null, "_id");
	}

	public void addVisitedArticle(String cmsId) {
		ContentValues values = new ContentValues();
		values.put("cmsId", cmsId);
		// Recording an article that is already visited changes nothing.
		db.insertWithOnConflict(VISITED_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** The visited row of the article, already on its first row when there is one. */
	public Cursor fetchVisited(String cmsId) {
		Cursor cursor = db.query(VISITED_TABLE, new String[] { "cmsId" }, "cmsId = ?",
				new String[] { cmsId }, null, null, null);
		// The cursor is moved to its first row so callers can read it at once. A count of 0 means
		// the article was never visited. The caller must close the cursor.
		cursor.moveToFirst();
		return cursor;
	}
}
