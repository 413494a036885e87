/*
 * Describes one store product: a string id and type, a basename, and the url and int id of a
 * document. documentId is a primitive, so when left unset it reads 0, which cannot be told apart
 * from a real id 0. The strings stay null until set.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * An in-app product of the store, for one document or the whole collection.
 */
public class InAppProductData implements Serializable {

    private String productId;
    /**
     * Free text; nothing here ties its value to a document-level or collection-level product.
     */
    private String productType;
    private String basename;
    private String documentUrl;
    private int documentId;

    public InAppProductData() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBasename() {
        return basename;
    }

    public void setBasename(String basename) {
        this.basename = basename;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }
}
