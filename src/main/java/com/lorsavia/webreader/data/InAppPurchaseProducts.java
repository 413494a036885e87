/*
 * Holds one in-app purchase product keyed by InAppPurchaseProductsId, with its document URL, term,
 * type and number of issues, all stored as given.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class InAppPurchaseProducts implements Serializable {
	private InAppPurchaseProductsId id;
	private String documentUrl;
	private String term;
	private String type;
	/**
	 * An int, so it is 0 when built by a constructor that does not take it.
	 */
	private int numberOfIssues;

	public InAppPurchaseProducts() {
	}

	public InAppPurchaseProducts(InAppPurchaseProductsId id) {
		this.id = id;
	}

	/**
	 * This constructor leaves term null; setTerm is the only way to fill it.
	 */
	public InAppPurchaseProducts(InAppPurchaseProductsId id, String documentUrl, String type, int numberOfIssues) {
		this.id = id;
		this.documentUrl = documentUrl;
		this.type = type;
		this.numberOfIssues = numberOfIssues;
	}

	public InAppPurchaseProductsId getId() {
		return id;
	}

	public void setId(InAppPurchaseProductsId id) {
		this.id = id;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNumberOfIssues() {
		return this.numberOfIssues;
	}

	public void setNumberOfIssues(int numberOfIssues) {
		this.numberOfIssues = numberOfIssues;
	}

	public void setTerm(String term) {
		this.term = term;
		
	}

	public String getTerm() {
		return this.term;
	}

	// java.io.Serializable
	private static final long serialVersionUID = -2430982177597854299L;
}
