/*
 * Composite key of document, feature and access type ids that compares by value, so two instances
 * with the same three ints are one key in hash sets and maps; it holds no reference to the objects
 * those ids name.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigTocFeaturesId implements Serializable {

    private int documentId;

    private int featureId;

    private int accessTypeId;


    public ConfigTocFeaturesId() {
    }


    public ConfigTocFeaturesId(int documentId, int featureId, int accessTypeId) {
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
        // The instanceof test keeps a ConfigPageviewerFeaturesId with the same three ints from
        // ever equalling this key, even though both classes compute the same hash.
        if (!(other instanceof ConfigTocFeaturesId)) {
            return false;
        }
        ConfigTocFeaturesId castOther = (ConfigTocFeaturesId) other;

        // All three ids must match, read through the same getters hashCode uses.
        return (this.getDocumentId() == castOther.getDocumentId()) && (this.getFeatureId() == castOther.getFeatureId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    @Override
    public int hashCode() {
        // Folds document, feature and access type ids in that order as 37*result+id: ids 3, 1, 2
        // give 632, then 23,385, then 865,247.
        int result = 17;

        result = 37 * result + this.getDocumentId();
        result = 37 * result + this.getFeatureId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }

}
