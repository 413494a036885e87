/*
 * Composite key of page, feature and access type ids that compares by value: equals matches all
 * three ints and hashCode mixes the same three, so two instances holding equal ids act as one key
 * in hash sets and maps.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPageFeaturesId implements Serializable {

    private int pageId;

    private int featureId;

    private int accessTypeId;


    public ConfigPageFeaturesId() {
    }


    public ConfigPageFeaturesId(int pageId, int featureId, int accessTypeId) {
        this.pageId = pageId;
        this.featureId = featureId;
        this.accessTypeId = accessTypeId;
    }


    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getFeatureId() {
        return this.featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public int getAccessTypeId() {
        return this.accessTypeId;
    }

    public void setAccessTypeId(int accessTypeId) {
        this.accessTypeId = accessTypeId;
    }


    @Override
    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof ConfigPageFeaturesId)) {
            return false;
        }
        ConfigPageFeaturesId castOther = (ConfigPageFeaturesId) other;

        // All three ids must match, and they are read through the getters that hashCode also uses,
        // which keeps equal keys hashing alike.
        return (this.getPageId() == castOther.getPageId()) && (this.getFeatureId() == castOther.getFeatureId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds each id in as 37*result+id, in the order equals compares them;
        // ids 1, 2, 3 give 630, then 23,312, then 862,547, and large ids just wrap on int
        // overflow.
        int result = 17;

        result = 37 * result + this.getPageId();
        result = 37 * result + this.getFeatureId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }

}
