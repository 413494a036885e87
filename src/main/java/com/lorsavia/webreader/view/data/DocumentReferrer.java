/*
 * Plain holder for a referrer's sign-in address, the address that signals success, and an int day
 * count. The int defaults to 0 and the strings to null until set. No link between the three fields
 * is enforced here, so callers must keep them consistent.
 */
package com.lorsavia.webreader.view.data;

import java.io.Serializable;

/**
 * A referrer site that grants access to a document: where to sign in, the URL that\nmarks success, and for how many days access lasts.
 */
public class DocumentReferrer implements Serializable {

    private String url;
    private String successUrl;
    private int expirationDays;

    public DocumentReferrer() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public void setExpirationDays(int expirationDays) {
        this.expirationDays = expirationDays;
    }
}
