package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * Links one document, navigator feature and access type under a composite id. The id's numbers and
 * the three objects are set separately; nothing here keeps them matching.
 */
public class ConfigNavigatorFeatures implements Serializable {

    /**
     * The composite id for the entity.
     */
    private ConfigNavigatorFeaturesId id;

    /**
     * The value of the document property.
     */
    private Documents document;

    /**
     * The value of the navigatorFeature property.
     */
    private NavigatorFeatures navigatorFeature;

    /**
     * The value of the accessType property.
     */
    private AccessTypes accessType;

    /**
     * Default constructor.
     */
    public ConfigNavigatorFeatures() {
    }

    /**
     * Constructor with all the properties.
     * 
     * @param id the composite id.
     * @param document the associated document.
     * @param navigatorFeature the associated navigator feature.
     * @param accessType the associated access type.
     */
    public ConfigNavigatorFeatures(ConfigNavigatorFeaturesId id, Documents document,
            NavigatorFeatures navigatorFeature, AccessTypes accessType) {
        // All four values are stored as passed, with no null check and no check that the id's
        // documentId, featureId and accessTypeId agree with the objects.
        this.id = id;
        this.document = document;
        this.navigatorFeature = navigatorFeature;
        this.accessType = accessType;
    }

    /**
     * Get the instance of the ConfigNavigatorFeaturesId, the composite id.
     * 
     * @return the id
     */
    public ConfigNavigatorFeaturesId getId() {
        return id;
    }

    /**
     * Set the instance of the ConfigNavigatorFeaturesId, the composite id.
     * 
     * @param id the id to set
     */
    public void setId(ConfigNavigatorFeaturesId id) {
        // Replacing the id leaves document, navigatorFeature and accessType unchanged.
        this.id = id;
    }

    /**
     * Get the instance of the Documents object for the document.
     * 
     * @return the document for this entity.
     */
    public Documents getDocument() {
        return document;
    }

    /**
     * Set the instance of the Documents object for the document.
     * 
     * @param document the document to set
     */
    public void setDocument(Documents document) {
        this.document = document;
    }

    /**
     * Get the instance of the NavigatorFeatures object for the navigator feature.
     * 
     * @return the navigatorFeature
     */
    public NavigatorFeatures getNavigatorFeature() {
        return navigatorFeature;
    }

    /**
     * Set the instance of the NavigatorFeatures object for the navigator feature.
     * 
     * @param navigatorFeature the navigatorFeature to set
     */
    public void setNavigatorFeature(NavigatorFeatures navigatorFeature) {
        this.navigatorFeature = navigatorFeature;
    }

    /**
     * Get the instance of the AccessTypes object for the access type.
     * 
     * @return the accessType
     */
    public AccessTypes getAccessType() {
        return accessType;
    }

    /**
     * Set the instance of the AccessTypes object for the access type.
     * 
     * @param accessType the accessType to set
     */
    public void setAccessType(AccessTypes accessType) {
        this.accessType = accessType;
    }
}
