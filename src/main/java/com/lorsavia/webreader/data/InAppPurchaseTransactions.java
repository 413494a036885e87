/*
 * Records one in-app purchase transaction: the transaction, product and subscriber ids, the
 * collection access it grants, the product type, a cancellation flag, the device, the package name
 * and timestamps. Only the no-argument constructor fills in defaults (created set to now,
 * cancelled false, collection access 0). The other two constructors leave every field they don't
 * take as null, created and cancelled included. The transaction date is kept as a string and is
 * URL-decoded when it is set.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Date;

public class InAppPurchaseTransactions implements Serializable {

    /**
     * No constructor sets this, so it stays null until setId is called.
     */
    private Integer id;
    private String transactionId;
    private String productId;
    private String subscriberId;
    private Integer collectionAccessId;
    private String productType;
    private Boolean cancelled;
    private String deviceType;
    private Date created;
    private Date modified;
    private String transactionDate;
    private String packageName;

    /**
     * created is taken from the moment of construction, so keeping a time from elsewhere needs a
     * later setCreated.
     */
    public InAppPurchaseTransactions() {
        this.created = new Date();
        this.cancelled = false;
        this.collectionAccessId = 0;
    }

    /**
     * Leaves created, cancelled, collectionAccessId, productType and deviceType null. A caller
     * that unboxes getCancelled or getCollectionAccessId must check for null first.
     */
    public InAppPurchaseTransactions(final String transactionId, final String productId, final String subscriberId,
            final Date modified) {

        this.transactionId = transactionId;
        this.productId = productId;
        this.subscriberId = subscriberId;
        this.modified = modified;
    }

    /**
     * Stores every value as given, nulls included, while id, transactionDate and packageName stay
     * null.
     */
    public InAppPurchaseTransactions(final String transactionId, final String productId, final String subscriberId,
            final Integer collectionAccessId, final String productType, final Boolean cancelled,
            final String deviceType, final Date created, final Date modified) {
        this.transactionId = transactionId;
        this.productId = productId;
        this.subscriberId = subscriberId;
        this.collectionAccessId = collectionAccessId;
        this.productType = productType;
        this.cancelled = cancelled;
        this.deviceType = deviceType;
        this.created = created;
        this.modified = modified;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public void setTransactionId(final String transactionId) {
        this.transactionId = transactionId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public void setSubscriberId(final String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public Integer getCollectionAccessId() {
        return this.collectionAccessId;
    }

    public void setCollectionAccessId(final Integer collectionAccessId) {
        this.collectionAccessId = collectionAccessId;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(final String productType) {
        this.productType = productType;
    }

    public Boolean getCancelled() {
        return this.cancelled;
    }

    public void setCancelled(final Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public Date getCreated() {
        return this.created;
    }

    public void setCreated(final Date created) {
        this.created = created;
    }

    public Date getModified() {
        return this.modified;
    }

    public void setModified(final Date modified) {
        this.modified = modified;
    }

    /**
     * Decoding turns %XX escapes into characters and '+' into a space, so "a%2Bb" becomes "a+b"
     * and "a+b" becomes "a b". A malformed escape such as "%zz" throws IllegalArgumentException
     * and a null argument throws NullPointerException. Both are caught, so the raw value is stored
     * and null stays null. A value that was already decoded is decoded again if it still contains
     * '%' or '+'.
     */
    public void setTransactionDate(final String transactionDate) {
        try {
            // the date may arrive URL-encoded
            this.transactionDate = URLDecoder.decode(transactionDate, "UTF-8");

        } catch (final Exception e) {
            // in case the above fails then just use the timestamp passed in
            this.transactionDate = transactionDate;
        }
    }

    public String getTransactionDate() {
        return this.transactionDate;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
