/*
 * Composite key of collection, feature and access type ids, compared by value so that equal
 * triples match in hashed sets and maps.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that represents a record for a collection
 * feature and contains collectionId, featureId and accessTypeId.
 */
public class ConfigCollectionFeaturesId implements Serializable {

    private int collectionId;
    private int featureId;
    private int accessTypeId;

    public ConfigCollectionFeaturesId() {
    }

    public ConfigCollectionFeaturesId(int collectionId, int featureId, int accessTypeId) {
        this.collectionId = collectionId;
        this.featureId = featureId;
        this.accessTypeId = accessTypeId;
    }

    // -------------- accessors

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public int getAccessTypeId() {
        return accessTypeId;
    }

    public void setAccessTypeId(int accessTypeId) {
        this.accessTypeId = accessTypeId;
    }

    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        // Uses instanceof, so a subclass instance with the same three ids also compares equal.
        if (!(other instanceof ConfigCollectionFeaturesId))
            return false;
        ConfigCollectionFeaturesId castOther = (ConfigCollectionFeaturesId) other;

        return (this.getCollectionId() == castOther.getCollectionId())
                && (this.getFeatureId() == castOther.getFeatureId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    public int hashCode() {
        int result = 17;
        // Folds each id in turn into 17 with multiplier 37, so order matters. (1, 2, 3) gives
        // ((17*37+1)*37+2)*37+3 = 862547, while (3, 2, 1) gives 865283. Large ids make the
        // arithmetic wrap around int, which still yields a consistent hash.
        result = 37 * result + this.getCollectionId();
        result = 37 * result + this.getFeatureId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }

}
