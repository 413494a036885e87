/*
 * Wraps a DocumentTemplatesId linking a document to a template and holds nothing else.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class DocumentTemplates implements Serializable {
	private DocumentTemplatesId id;

	public DocumentTemplates() {
	}

	public DocumentTemplates(DocumentTemplatesId id) {
		this.id = id;
	}

	public DocumentTemplatesId getId() {
		return id;
	}

	public void setId(DocumentTemplatesId id) {
		this.id = id;
	}
}
