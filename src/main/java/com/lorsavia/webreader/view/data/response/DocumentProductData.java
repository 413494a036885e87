/*
 * Pairs one document URL with its list of in-app products, used as an element of
 * InAppProductsMetadata's document data. Unlike the response classes, it does not extend WSBase.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class DocumentProductData {

	private String documentUrl;
	/**
	 * Stored as given, with no copy; may stay null if never set.
	 */
	private List<InAppProductData> products;

	public String getDocumentUrl() {
		return documentUrl;
	}
	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}
	public List<InAppProductData> getProducts() {
		return products;
	}
	public void setProducts(List<InAppProductData> products) {
		this.products = products;
	}
	
}
