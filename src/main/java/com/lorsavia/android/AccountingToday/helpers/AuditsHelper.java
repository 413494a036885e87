package com.lorsavia.android.AccountingToday.helpers;

import android.content.Context;
import android.database.Cursor;

import com.lorsavia.android.AccountingToday.adapters.AuditsDatabaseAdapter;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation2.AuditOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Audits are written to the database before upload; the listener callbacks are ignored, so rows
 * are handled through updateOrDeleteAudit.
 */
public class AuditsHelper implements ServiceListener {

	private static final String TAG = "AuditsHelper";

	private LorsaviaService service;
	private Context context;
	private AuditsDatabaseAdapter database;

	public AuditsHelper(Context context, LorsaviaService service) {
		this.service = service;
		this.context = context;
		database = new AuditsDatabaseAdapter(context);
		// Duplicates are pruned on every construction, before any audit is added.
		database.removeDuplicateAudits();
	}

	/**
	 * Insert a new audit record and upload it unless it is offline
	 * 
	 * @param doc
	 * @param isOffline
	 *            true if the audit was created from a local reference doc
	 *            vs downloaded from server.
	 */
	public void sendAudit(DocumentMetadata doc, boolean isOffline) {

		Logger.debug(TAG, "sendAudit isOffline: " + isOffline);
		Cursor c = database.getAllAudits();
		// logCursorData closes this cursor when done, so it must not be reused afterwards.
		logCursorData(c);

		// The first check is to make sure we're not adding duplicate audits
		if (database.hasRecentDocumentAudits(doc.getUrl(), isOffline)) {
			Logger.debug(TAG, "Already called for doc " + doc.getUrl());
		}

		// If the document is offline
		else if (isOffline) {
			// Offline audits are only stored here; uploadOfflineAudits sends them later.
			long auditId = database.insertAudit(doc.getUrl(),
					currentTimestamp(), isOffline);
			// upload will be handled later

		} else { // not offline

			// there may already be an offline audit for this document, just
			// upload
			// that one instead of creating a new one
			long auditId = database.lookupRowId(doc.getUrl(), isOffline);
			// A negative row ID means no matching audit exists yet.
			if (auditId < 0) {
				// there wasn't an audit already, so create a new one and
				// upload
				auditId = database.insertAudit(doc.getUrl(), currentTimestamp(),
						isOffline);
			}

			// The audit ID travels with the request so the row can be updated or deleted
			// afterwards.
			AuditOperation op = AuditOperation.createAuditRequest(context,
					service, doc.getUrl(), currentTimestamp(), null, this,
					auditId);
			// Without a service the row stays in the database and this request is dropped.
			if (service != null) {
				Logger.debug(TAG, "adding audit operation to queue");
				service.enqueueRequest(op, this);
			} else {
				Logger.warn(TAG, "service is null: cannot add audit operation");
			}
		}
	}

	/**
	 * If this is an offline audit just remove it. Otherwise update the
	 * timestamp.
	 * 
	 * @param auditId
	 *            record to update or delete
	 */
	public void updateOrDeleteAudit(long auditId) {
		Logger.debug(TAG, "updateOrDeleteAudit " + auditId);
		// Offline rows are removed once handled; other rows are kept and only get a new access
		// time.
		if (database.isOfflineRecord(auditId)) {
			Logger.debug(TAG, "deleting offline record");
			database.deleteAudit(auditId);
		} else {
			Logger.debug(TAG, "updating time stamp");
			database.updateAccessTime(auditId, currentTimestamp());
		}
	}

	public String currentTimestamp() {
		// A new formatter per call because SimpleDateFormat is not thread-safe; output is local
		// time to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String auditTime = formatter.format(new Date());
		return auditTime;
	}

	// for testing/debugging
	public void logCursorData(Cursor cursor) {
		// Reads from the cursor's current position to the end and always closes it afterwards.
		if (null != cursor && !cursor.isClosed()) {
			try {
				while (!cursor.isAfterLast()) {
					StringBuilder line = new StringBuilder();
					for (int i = 0; i < AuditsDatabaseAdapter.columns.length; i++) {
						String colName = AuditsDatabaseAdapter.columns[i];
						line.append(" ["
								+ colName
								+ "] "
								+ cursor.getString(cursor
										.getColumnIndex(colName)));
					}

					Logger.debug(TAG, "CursorData: " + line.toString());
					cursor.moveToNext();
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public void uploadOfflineAudits() {
		Logger.debug(TAG, "uploadOfflineAudits");
		Cursor c = null;
		try {

			c = database.getOfflineAudits();
			// A closed cursor means there is nothing to upload.
			if (c.isClosed()) {
				return;
			}
			int docColIdx = c.getColumnIndex("doc");
			int timeColIdx = c
					.getColumnIndex("accessTime");
			int auditIdIdx = c
					.getColumnIndex("_id");

			Logger.debug(TAG, " Looping over audits found in db");

			while (!c.isAfterLast()) {
				String auditTime = c.getString(timeColIdx);
				String doc = c.getString(docColIdx);
				long auditId = c.getLong(auditIdIdx);

				AuditOperation op = AuditOperation.createAuditRequest(context,
						service, doc, auditTime, null, this, auditId);
				Logger.debug(TAG, "adding audit operation to front of queue");
				// Queued at the front so stored offline audits go out before newer requests.
				// Without a service the rows stay for a later upload.
				if (service != null) {
					service.enqueueRequestFirst(op, this);
				}

				c.moveToNext();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// ServiceListener
	@Override
	public void onFailure(WSBase payload, int id) {
		// we ignore these events, since we're inserting records into
		// the db before submission and then deleting them once we
		// submit them successfully
	}

	@Override
	public void onResult(WSBase payload, int id) {
		// we ignore these events, since we're inserting records into
		// the db before submission and then deleting them once we
		// submit them successfully
	}

	// ServiceListener
	@Override
	public void onBound() {
		// ignore
	}

	// ServiceListener
	@Override
	public void onUnbound() {
		// ignore
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}

}
