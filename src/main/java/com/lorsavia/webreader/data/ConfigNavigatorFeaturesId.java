package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Composite key of three ints; equality and hash code use all three, so two ids match only when
 * every field matches.
 */
public class ConfigNavigatorFeaturesId implements Serializable {

    /**
     * The document ID associated with the navigator feature.
     */
    private int documentId;

    /**
     * The feature ID associated with the document.
     */
    private int featureId;

    /**
     * The access type ID for the feature.
     */
    private int accessTypeId;

    /**
     * Default constructor.
     */
    public ConfigNavigatorFeaturesId() {
    }

    /**
     * Constructor with all the properties of the composite key.
     * 
     * @param documentId The Document ID for the associated feature.
     * @param featureId The feature ID for the navigator feature.
     * @param accessTypeId The access type ID for the features.
     */
    public ConfigNavigatorFeaturesId(int documentId, int featureId, int accessTypeId) {
        this.documentId = documentId;
        this.featureId = featureId;
        this.accessTypeId = accessTypeId;
    }

    /**
     * @return the documentId
     */
    public int getDocumentId() {
        return documentId;
    }

    /**
     * @param documentId the documentId to set
     */
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * @return the featureId
     */
    public int getFeatureId() {
        return this.featureId;
    }

    /**
     * @param featureId the featureId to set
     */
    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    /**
     * @return the accessTypeId
     */
    public int getAccessTypeId() {
        return this.accessTypeId;
    }

    /**
     * @param accessTypeId the accessTypeId to set
     */
    public void setAccessTypeId(int accessTypeId) {
        this.accessTypeId = accessTypeId;
    }

    /**
     * @param other The instance to test for equality.
     * @return True if the business key fields are all equal.
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof ConfigNavigatorFeaturesId))
            return false;
        ConfigNavigatorFeaturesId castOther = (ConfigNavigatorFeaturesId) other;

        // No null handling is needed beyond the check above, since all key fields are primitive
        // ints.
        return (this.getDocumentId() == castOther.getDocumentId())
                && (this.getFeatureId() == castOther.getFeatureId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    /**
     * @return A hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = 17;
        // Field order matters: (1, 2, 3) hashes to 862547 via 629+1=630, 630*37+2=23312,
        // 23312*37+3=862547, while (3, 2, 1) gives 865283.
        result = 37 * result + this.getDocumentId();
        result = 37 * result + this.getFeatureId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }
}
