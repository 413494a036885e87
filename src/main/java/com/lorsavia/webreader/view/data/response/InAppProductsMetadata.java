/*
 * Response holder listing the in-app products for one collection, plus per-document product lists
 * as DocumentProductData entries. It also carries a product key string and a numeric value for
 * each store platform. All fields are set and read through plain accessors with no checks.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class InAppProductsMetadata extends WSBase {

	private String collection;
	private String appleProductKey;
	/**
	 * Primitive long, so it reads 0 until setAndroidNonce is called.
	 */
	private long androidNonce;
	private List<InAppProductData> products;
	/**
	 * Each entry pairs one document URL with that document's products; it is kept apart from the
	 * collection-wide products list.
	 */
	private List<DocumentProductData> documentData;
	
	public void setProducts(List<InAppProductData> products) {
		this.products = products;
	}

	public List<InAppProductData> getProducts() {
		return products;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getCollection() {
		return collection;
	}
	
	public void setDocumentData(List<DocumentProductData> documentData) {
		this.documentData = documentData;
	}

	public List<DocumentProductData> getDocumentData() {
		return documentData;
	}

	public void setAppleProductKey(String appleProductKey) {
		this.appleProductKey = appleProductKey;
	}

	public String getAppleProductKey() {
		return appleProductKey;
	}

	public long getAndroidNonce() {
		return androidNonce;
	}

	public void setAndroidNonce(long androidNonce) {
		this.androidNonce = androidNonce;
	}
}
