/*
 * Composite key of document, feature and access type ids that compares by value, so two instances
 * with the same three ints are one key in hash sets and maps; it carries no link to the objects
 * those ids refer to.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPageviewerFeaturesId implements Serializable {

    private int documentId;

    private int featureId;

    private int accessTypeId;


    public ConfigPageviewerFeaturesId() {
    }


    public ConfigPageviewerFeaturesId(int documentId, int featureId, int accessTypeId) {
        this.documentId = documentId;
        this.featureId = featureId;
        this.accessTypeId = accessTypeId;
    }


    public int getDocumentId() {
        return this.documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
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
        // The instanceof test means a key of another class is never equal here, even when it holds
        // the same three ints and produces the same hash.
        if (!(other instanceof ConfigPageviewerFeaturesId)) {
            return false;
        }
        ConfigPageviewerFeaturesId castOther = (ConfigPageviewerFeaturesId) other;

        // All three ids must match; reading them through the getters keeps equals in line with
        // hashCode, which uses the same three values.
        return (this.getDocumentId() == castOther.getDocumentId()) && (this.getFeatureId() == castOther.getFeatureId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    @Override
    public int hashCode() {
        // Folds document, feature and access type ids in that order as 37*result+id: ids 10, 4, 1
        // give 639, then 23,647, then 874,940.
        int result = 17;

        result = 37 * result + this.getDocumentId();
        result = 37 * result + this.getFeatureId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }

}
