/*
 * Composite key of a document id, a tab label and an access type id, compared by value so that
 * equal triples match in hashed sets and maps.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Defines the label and access type for each custom tab.
 *
 */
public class ConfigDocumentCustomTabsId implements Serializable {

	private int documentId;
	private String label;
	private int accessTypeId;

	public ConfigDocumentCustomTabsId() {
	}

	public ConfigDocumentCustomTabsId(int documentId, String label, int accessTypeId) {
		this.documentId = documentId;
		this.label = label;
		this.accessTypeId = accessTypeId;
	}

	public int getDocumentId() {
		return this.documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a plain instance, even when
		// all fields match.
		if (getClass() != obj.getClass())
			return false;
		ConfigDocumentCustomTabsId other = (ConfigDocumentCustomTabsId) obj;
		if (accessTypeId != other.accessTypeId)
			return false;
		if (documentId != other.documentId)
			return false;
		// Two null labels count as equal, and a null label never equals a non-null one.
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starts from 1 with prime 31, so access type 2, document 5 and a null label give
		// ((31+2)*31+5)*31+0 = 31868.
		result = prime * result + accessTypeId;
		result = prime * result + documentId;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	public void setAccessTypeId(int accessTypeId) {
		this.accessTypeId = accessTypeId;
	}

	public int getAccessTypeId() {
		return accessTypeId;
	}

}
