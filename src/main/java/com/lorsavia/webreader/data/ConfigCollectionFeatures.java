/*
 * Links one CollectionFeatures entry to one Collections object and one AccessTypes value, keyed by
 * a ConfigCollectionFeaturesId holding three numeric ids. Setting the objects does not update the
 * key, so callers must keep the ids in id and the referenced objects in step.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that is used to specify the features that are
 * available for a collection and access type.
 */
public class ConfigCollectionFeatures implements Serializable {

    /**
     * Composite key whose equals and hashCode compare collectionId, featureId and accessTypeId.
     * This class does not override equals itself, so two records are equal only when they are the
     * same object.
     */
    private ConfigCollectionFeaturesId id;
    private CollectionFeatures collectionFeature;
    private Collections collection;
    private AccessTypes accessType;

    public ConfigCollectionFeatures() {
    }

    public ConfigCollectionFeatures(ConfigCollectionFeaturesId id,
                                    CollectionFeatures collectionFeature, Collections collection,
                                    AccessTypes accessType) {
        this.id = id;
        this.collectionFeature = collectionFeature;
        this.collection = collection;
        this.accessType = accessType;
    }

    // ------------------------ accessors

    public ConfigCollectionFeaturesId getId() {
        return id;
    }

    public void setId(ConfigCollectionFeaturesId id) {
        this.id = id;
    }

    public CollectionFeatures getCollectionFeature() {
        return collectionFeature;
    }

    public void setCollectionFeature(CollectionFeatures collectionFeature) {
        this.collectionFeature = collectionFeature;
    }

    public Collections getCollection() {
        return collection;
    }

    public void setCollection(Collections collection) {
        this.collection = collection;
    }

    public AccessTypes getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessTypes accessType) {
        this.accessType = accessType;
    }

}
