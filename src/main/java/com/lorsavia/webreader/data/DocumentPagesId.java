/*
 * Composite key pairing a document id with a page id, compared and hashed by value on both ints.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class DocumentPagesId implements Serializable {
	private int documentId;
	private int pageId;

	public DocumentPagesId() {
	}

	public DocumentPagesId(int documentId, int pageId) {
		this.documentId = documentId;
		this.pageId = pageId;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	/**
	 * Equal only when both ids match; null or any object that is not a DocumentPagesId gives
	 * false.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DocumentPagesId))
			return false;
		DocumentPagesId castOther = (DocumentPagesId) other;

		return (this.getDocumentId() == castOther.getDocumentId())
				&& (this.getPageId() == castOther.getPageId());

	}

	/**
	 * Example: document 2, page 5 gives 37*17+2 = 631, then 631*37+5 = 23352; large ids wrap
	 * around silently, which keeps equal keys hashing alike.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getDocumentId();
		result = 37 * result + this.getPageId();
		return result;
	}
}
