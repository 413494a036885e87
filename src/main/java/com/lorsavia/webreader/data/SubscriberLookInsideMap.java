/*
 * Carries one subscriber's settings for a document: an entry page, an optional subscribe URL, a
 * portal flag and a priority. All are read and written through plain accessors with no checks.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so instances compare by identity, unlike the key classes beside
 * it.
 */
public class SubscriberLookInsideMap implements Serializable {

	// Fields

	private String subscriberId;
	/**
	 * With the default constructor the ints stay 0 and portal stays false until set.
	 */
	private int documentId;
	private int entryPage;
	/**
	 * Left null by the default and minimal constructors; only the full constructor and the setter
	 * assign it.
	 */
	private String subscribeUrl;
	private boolean portal;
	private int priority;

	// Constructors

	/** default constructor */
	public SubscriberLookInsideMap() {
	}

	/** minimal constructor */
	public SubscriberLookInsideMap(String subscriberId, int documentId,
			int entryPage, boolean portal, int priority) {
		this.subscriberId = subscriberId;
		this.documentId = documentId;
		this.entryPage = entryPage;
		this.portal = portal;
		this.priority = priority;
	}

	/** full constructor */
	public SubscriberLookInsideMap(String subscriberId, int documentId,
			int entryPage, String subscribeUrl, boolean portal, int priority) {
		this.subscriberId = subscriberId;
		this.documentId = documentId;
		this.entryPage = entryPage;
		this.subscribeUrl = subscribeUrl;
		this.portal = portal;
		this.priority = priority;
	}

	// Property accessors

	public String getSubscriberId() {
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public int getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public int getEntryPage() {
		return this.entryPage;
	}

	public void setEntryPage(int entryPage) {
		this.entryPage = entryPage;
	}

	public String getSubscribeUrl() {
		return this.subscribeUrl;
	}

	public void setSubscribeUrl(String subscribeUrl) {
		this.subscribeUrl = subscribeUrl;
	}

	public boolean isPortal() {
		return this.portal;
	}

	public void setPortal(boolean portal) {
		this.portal = portal;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
