/*
 * Holds a three-part key made of a collection id, a product id and a platform string. Its equals
 * and hashCode work by value, so two keys built separately with the same three values compare
 * equal and hash alike, which hash-based collections and identity checks rely on. Every setter
 * changes a field that both methods read, so a key changed while stored in a HashSet or HashMap
 * can no longer be found there.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class InAppPurchaseProductsId implements Serializable {
    private int collectionId;
    private String productId;
    private String platform;

    public InAppPurchaseProductsId() {
    }

    public InAppPurchaseProductsId(final int collectionId, final String productId, final String platform) {
        this.collectionId = collectionId;
        this.productId = productId;
        this.platform = platform;
    }

    public int getCollectionId() {
        return this.collectionId;
    }

    public void setCollectionId(final int collectionId) {
        this.collectionId = collectionId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof InAppPurchaseProductsId)) {
            return false;
        }
        final InAppPurchaseProductsId castOther = (InAppPurchaseProductsId) other;

        // The int collection id is compared with ==. Each string is compared null-safely: two
        // nulls match, a null against a non-null does not, and otherwise String.equals decides.
        return (this.getCollectionId() == castOther.getCollectionId())
                && ((this.getProductId() == castOther.getProductId()) || (this.getProductId() != null
                        && castOther.getProductId() != null && this.getProductId().equals(castOther.getProductId())))
                && ((this.getPlatform() == castOther.getPlatform()) || (this.getPlatform() != null
                        && castOther.getPlatform() != null && this.getPlatform().equals(castOther.getPlatform())));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 17;

        // Uses the usual 17/37 fold. For id 3 with both strings null: 17*37+3 = 632, then 632*37 =
        // 23384, then 23384*37 = 865208. A null string adds 0, which agrees with equals treating
        // two nulls as equal. Large values wrap around the int range without error.
        result = 37 * result + this.getCollectionId();
        result = 37 * result + (this.getProductId() == null ? 0 : this.getProductId().hashCode());
        result = 37 * result + (this.getPlatform() != null ? this.getPlatform().hashCode() : 0);
        return result;
    }
}
