/*
 * Composite key pairing a document id with a template id, compared and hashed by value on both
 * ints.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class DocumentTemplatesId implements Serializable {
	private int documentId;
	private int templateId;

	public DocumentTemplatesId() {
	}

	public DocumentTemplatesId(int documentId, int templateId) {
		this.documentId = documentId;
		this.templateId = templateId;
	}

	public int getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public int getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	/**
	 * Equal only when both ids match; null or any other type gives false.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DocumentTemplatesId))
			return false;
		DocumentTemplatesId castOther = (DocumentTemplatesId) other;

		return (this.getDocumentId() == castOther.getDocumentId())
				&& (this.getTemplateId() == castOther.getTemplateId());
	}

	/**
	 * Uses the same scheme as DocumentPagesId; for example, document 1 and template 3 give
	 * 37*(37*17+1)+3 = 37*630+3 = 23313.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getDocumentId();
		result = 37 * result + this.getTemplateId();
		return result;
	}
}
