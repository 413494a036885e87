/*
 * Composite key of a collection id and an app id string, compared by value through equals and
 * hashCode so that equal pairs match in hashed sets and maps.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that represents a record for an application id for a collection.
 *
 */
public class CollectionAppInfoId implements Serializable {

    private int collectionId;
    private String appId;

    public CollectionAppInfoId() {
    }

    public CollectionAppInfoId(int collectionId, String appId) {
        this.collectionId = collectionId;
        this.appId = appId;
    }

    // Property accessors
    public int getCollectionId() {
        return this.collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof CollectionAppInfoId))
            return false;
        CollectionAppInfoId castOther = (CollectionAppInfoId) other;

        // Ids must be equal, and the app ids must either be the same reference, which covers both
        // being null, or both be non-null and equal by String.equals.
        return (this.getCollectionId() == castOther.getCollectionId())
                && ((this.getAppId() == castOther.getAppId()) || (this.getAppId() != null
                && castOther.getAppId() != null && this.getAppId().equals(
                castOther.getAppId())));
    }

    public int hashCode() {
        int result = 17;
        // Folds the collection id into 17 with multiplier 37, and a null app id adds 0, so (5,
        // null) gives 37*(37*17+5) = 23458.
        result = 37 * result + this.getCollectionId();
        result = 37 * result + (getAppId() == null ? 0 : this.getAppId().hashCode());
        return result;
    }

}
