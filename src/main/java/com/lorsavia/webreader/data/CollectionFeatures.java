/*
 * Names one feature by id and text and holds the set of ConfigCollectionFeatures entries that
 * refer to it, as a serializable bean with getters and setters.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An information holder class that enumerates the features that can be added
 * to a collection.
 */
public class CollectionFeatures implements Serializable {

    private int featureId;
    private String feature;
    /**
     * Starts as an empty HashSet, so a bean built by the no-argument or two-argument constructor
     * returns an empty set rather than null.
     */
    private Set<ConfigCollectionFeatures> configCollectionFeatures = new HashSet<ConfigCollectionFeatures>(
            0);

    public CollectionFeatures() {
    }

    public CollectionFeatures(int featureId, String feature) {
        this.featureId = featureId;
        this.feature = feature;
    }

    /**
     * Stores the caller's set itself, so later changes to that set show through here, and passing
     * null makes the getter return null.
     */
    public CollectionFeatures(int featureId, String feature,
                              Set<ConfigCollectionFeatures> configCollectionFeatures) {
        this.featureId = featureId;
        this.feature = feature;
        this.configCollectionFeatures = configCollectionFeatures;
    }

    // ------------------ accessors

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Set<ConfigCollectionFeatures> getConfigCollectionFeatures() {
        return configCollectionFeatures;
    }

    public void setConfigCollectionFeatures(
            Set<ConfigCollectionFeatures> configCollectionFeatures) {
        this.configCollectionFeatures = configCollectionFeatures;
    }
}
