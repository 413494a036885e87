package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * An information holder class that is used to specify the features that are
 * available for documents.
 *
 */
public class ConfigDocumentFeatures implements Serializable {

    /**
     * equals and hashCode are not overridden, so instances compare by identity.
     */
    private ConfigDocumentFeaturesId id;
    private DocumentFeatures documentFeature;

    public ConfigDocumentFeatures() {
    }
    
    
    /**
     * documentFeature is not set here and stays null until setDocumentFeature runs.
     */
    public ConfigDocumentFeatures(ConfigDocumentFeaturesId id) {
    	this.id = id;
    }

    
    public ConfigDocumentFeaturesId getId() {
        return this.id;
    }
    
    
    public void setId(ConfigDocumentFeaturesId id) {
        this.id = id;
    }


    public void setDocumentFeature(DocumentFeatures documentFeature) {
        this.documentFeature = documentFeature;
    }


    public DocumentFeatures getDocumentFeature() {
        return this.documentFeature;
    }
}
