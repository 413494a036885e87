/*
 * Keeps a local SQLite table of document audit records, each holding a document name, an offline
 * flag stored as the text "1" or "0", and an access time string. All instances share one
 * SQLiteOpenHelper, and every query method reopens the database when it finds it closed. Query
 * methods hand back cursors already moved to the first row, and the caller must close them.
 * getRecentDocumentAudits filters one document's records by a cutoff time, hasRecentDocumentAudits
 * reduces that to a yes or no, and removeDuplicateAudits deletes repeated online entries for the
 * same document.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AuditsDatabaseAdapter {
	
	public static final String docColumn = "doc";
	public static final String accessTimeColumn = "accessTime";
	private static final String logTag = "AuditsDatabaseAdapter";
	
	private static class AuditsDatabaseHelper extends SQLiteOpenHelper {		
		private static AuditsDatabaseHelper instance;
		
		/**
		 * Lazily creates the single helper; the context from the first call is the one kept for
		 * every later call.
		 */
		public static AuditsDatabaseHelper getInstance(Context context) {
			if (instance == null) {
				instance = new AuditsDatabaseHelper(context);
			}			
			
			return instance;
		}
		
		private AuditsDatabaseHelper(Context context) {			
			super(context, databaseName, null, databaseVersion);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A SQLException from creating the table is only logged, and onCreate then returns
			// normally.
			try {				
				Logger.debug(logTag, "Creating database: " + createTableSql);
				db.execSQL(createTableSql);								
			} catch (SQLException e) {
				Logger.debug(logTag, e.getMessage());
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
	
	/**
	 * The cutoff in getRecentDocumentAudits is compared with the stored accessTime as text, so
	 * callers should store access times in this same yyyy-MM-dd HH:mm:ss layout for the ordering
	 * to hold.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final Context context; 	
	private static final String databaseName = "audits.db";
	private static final int databaseVersion = 1;
	private static final String tableName = "audits_table";
	private static final String offlineColumn = "offline";
	private static final String endOfDaySuffix = " 23:59:59";	
	private static final String createTableSql =
					"create table " + tableName + "( " +
						"_id integer primary key autoincrement, " +
						docColumn +" text," +
						offlineColumn + " text," +
						accessTimeColumn + " text" +
						" );";
	public static final String [] columns = new String [] {
		"_id", docColumn, offlineColumn, accessTimeColumn
	};
    
	private AuditsDatabaseHelper helper;
	private SQLiteDatabase database;
	
	public AuditsDatabaseAdapter(Context context) {
		
		this.context = context;
		this.helper = AuditsDatabaseHelper.getInstance(context);
	}
	
	public AuditsDatabaseAdapter open() throws SQLException {
		this.database = this.helper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		// Closes the shared helper, and with it the database of every other instance, until one of
		// them reopens it on its next call.
		this.helper.close();
	}
	
	/**
	 * Add an audit entry
	 */
	public synchronized long insertAudit(String doc, String accessTime, boolean offline) {
		// No check for an existing row is made, so the same document can be inserted more than
		// once. The result is the new row id from SQLiteDatabase.insert, or -1 if the insert
		// fails.
		Logger.debug(logTag, "insertAudit");
		
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		ContentValues cv = new ContentValues();		
		cv.put(docColumn, doc);
		cv.put(this.offlineColumn, offline ? "1" : "0");
		cv.put(accessTimeColumn, accessTime);

		return this.database.insert(tableName, null, cv);		
	}
	
	/**
	 * Returns the _id of the first row that matches both doc and the offline flag, or -1 when none
	 * match.
	 */
	public synchronized long lookupRowId(String doc, boolean offline) {
		Logger.debug(logTag, "lookupRowId");
		
		if (this.database == null || !this.database.isOpen()) {
			this.open();			
		}  
		
		long rowId = -1;
		
		Cursor c = this.database.rawQuery("select * from " + tableName + 
						" where offline=? and doc=?", new String [] { offline ? "1" : "0", doc});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			
			rowId = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();

		return rowId;
	}
	
	public synchronized Cursor getAllAudits() {
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		Cursor c = this.database.query(tableName, columns, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}

		return c;
	}
	
	public synchronized Cursor getAuditsByOffline(boolean isOffline) {
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		int offlineValue = isOffline ? 1 : 0;
		// The integer literal is compared against the text column, and SQLite's text affinity
		// turns 1 into '1'. This matches the same rows as the "1" and "0" strings written by
		// insertAudit.
		Cursor c = this.database.rawQuery("select * from " + tableName + " where offline=" + offlineValue, null);
		if (c != null) {
			c.moveToFirst();
		}

		return c;
	}
	
	public synchronized Cursor getAuditById(long auditId) {
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}

		Cursor c = this.database.rawQuery("select * from " + tableName + " where _id = ?",
				new String [] {auditId + ""});			
		if (c != null) {
			c.moveToFirst();
		}

		return c;		
	}
	
	/**
	 * Updates the access time of an existing audit entry
	 */
	public synchronized void updateAccessTime(long auditId, String newAccessTime) {
		Logger.debug(logTag, "updateAccessTime " + auditId);
		
		// make sure database is open
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		Logger.debug(logTag, "updating time stamp");
		ContentValues cv = new ContentValues();
		cv.put(accessTimeColumn, newAccessTime);
		// No row with that id means nothing changes and numRows is 0.
		int numRows = this.database.update(tableName, cv, "_id="+auditId, null);
		Logger.debug(logTag, "Update rows: " + numRows);
	}
	
	public synchronized boolean isOfflineRecord(long rowId) {
		Logger.debug(logTag, "isOfflineRecord " + rowId);		
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		// Only a found row whose offline value is neither null nor "0" keeps this true. For
		// example, a row stored by insertAudit(doc, t, true) holds "1" and yields true, while a
		// missing row yields false.
		boolean isOfflineRecord = true;
		// select the row for rowId
		Cursor c = this.database.rawQuery("select * from " + tableName + " where _id = ?",
				new String [] {rowId + ""});			
		if (c != null && c.moveToFirst()) {
			String value = c.getString(c.getColumnIndex(AuditsDatabaseAdapter.offlineColumn));
			c.close();
			if (value == null || value.equals("0")) {
				isOfflineRecord = false;
			}
		}
		else { 
			isOfflineRecord = false;
			if (c != null) c.close();
		}
		return isOfflineRecord;
	}
	
	public synchronized Cursor getOfflineAudits() {
		return getAuditsByOffline(true);
	}
	
	public synchronized Cursor getOnlineAudits() {
		return getAuditsByOffline(false);
	}
	
	public synchronized Cursor getRecentDocumentAudits(String docName, boolean isOfflineRecord) {
		Logger.debug(logTag, "getRecentDocumentAudits " + docName + " isOffline: " + isOfflineRecord);
		
		String timeoutDate = "";

		Calendar rightNow = Calendar.getInstance();
		
		// The integer from the application's getAccountId() serves as the timeout. A negative
		// value counts seconds back from now, and zero or a positive value counts whole days back.
		Integer bpaAccessTimeout = ((LorsaviaApplication)context.getApplicationContext()).getAccountId();
		
		// a negative timeout is given in seconds, otherwise in days up to the end of that day
		if(bpaAccessTimeout<0)
		{
			rightNow.add(Calendar.SECOND, bpaAccessTimeout); // delta is always negative
			// With -90, the cutoff is the current time minus ninety seconds, with date and time.
			timeoutDate = dateTimeFormat.format(rightNow.getTime());
		}else
		{
			rightNow.add(Calendar.DATE, -bpaAccessTimeout); // delta is always negative
			// With 2, the cutoff is the date two days ago plus 23:59:59, so only later entries
			// pass. With 0, the cutoff is the end of today, so no entry from today passes.
			timeoutDate = dateFormat.format(rightNow.getTime()) + endOfDaySuffix;
		}
		
		Logger.debug(logTag, "bpaAccessTimeout: " + bpaAccessTimeout + " timeoutDate: " + timeoutDate);
		
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		// doc and offline criteria
		Cursor c = this.database.rawQuery("select * from " + tableName + 
				" where doc = ? and offline=? and accessTime > ?", 
				new String [] {docName, isOfflineRecord ? "1" : "0", timeoutDate});
		
		if (c != null) {
			Logger.debug(logTag, "Returning recentDocumentAudits: " + c.getCount());
			c.moveToFirst();
		}
		else {
			Logger.debug(logTag, "No recentDocumentAudits found");
		}
		
		return c;
	}
	
	/**
	 * Runs the same query as getRecentDocumentAudits and closes the cursor itself, giving true
	 * when at least one row passed the cutoff.
	 */
	public synchronized boolean hasRecentDocumentAudits(String docName, boolean isOfflineRecord) {
		boolean hasRecentAuditRecords = false;
		Cursor c = getRecentDocumentAudits(docName, isOfflineRecord);
		if (c != null && !c.isClosed() && c.getCount() > 0) {
			Logger.debug(logTag, "hasRecentDocumentAudits: " + c.getCount());
			hasRecentAuditRecords = true;
		}
		else {
			Logger.debug(logTag, "NO recentDocumentAudits");
		}
		if (c != null) c.close();
		
		return hasRecentAuditRecords;
	}
	
	public synchronized void deleteAudit(long auditId) {
		Logger.debug(logTag, "deleteAudit " + auditId);
		
		if (this.database == null || !this.database.isOpen()) {
			this.open();
		}
		
		// Deletes by _id; an id with no row deletes nothing.
		this.database.delete(tableName, "_id=" + auditId, null);
	}
	
	// remove any online duplicates from db
	public void removeDuplicateAudits() {
		Logger.debug(logTag, "cleanupData ");		
		// For each document name, the first online row met in cursor order is kept and every later
		// one is deleted through deleteAudit while the loop continues. Offline rows are not
		// touched.
		Cursor c = getOnlineAudits();
		if (!c.isClosed()) {
			
			Set<String> found = new HashSet<String>();
			
			// get columns for looping
			int docIndx = c.getColumnIndex(AuditsDatabaseAdapter.docColumn);
			int idIndx = c.getColumnIndex("_id");
			
			String docName;
			long row_id;
			
			Logger.debug(logTag, " Looping over online audits found in db");
			while(!c.isAfterLast()) {
				
				docName = c.getString(docIndx);
				row_id = c.getLong(idIndx);
				
				if (found.contains(docName)){
					// delete duplicate
					Logger.warn(logTag, "Duplicate entry for " + docName + 
							" Deleting row_id " + row_id);
					deleteAudit(row_id);
				}
				else {
					found.add(docName);
				}
				c.moveToNext();
			}
			c.close();
		}
	}
}
