/*
 * Links a document, a TOC feature and an access type under a separate ConfigTocFeaturesId key. The
 * constructor and setters store the key and the three objects independently, so nothing here keeps
 * the key's ids matching the objects.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigTocFeatures implements Serializable {

    private ConfigTocFeaturesId id;

    private Documents document;

    private TocFeatures tocFeature;

    private AccessTypes accessType;


    /**
     * Leaves the key and all three references null.
     */
    public ConfigTocFeatures() {
    }


    /**
     * Stores each argument as given, with no null check and no comparison against the ids inside
     * id.
     */
    public ConfigTocFeatures(ConfigTocFeaturesId id, Documents document, TocFeatures tocFeature, AccessTypes accessType) {
        this.id = id;
        this.document = document;
        this.tocFeature = tocFeature;
        this.accessType = accessType;
    }


    public ConfigTocFeaturesId getId() {
        return this.id;
    }

    public void setId(ConfigTocFeaturesId id) {
        this.id = id;
    }

    public Documents getDocument() {
        return this.document;
    }

    public void setDocument(Documents document) {
        this.document = document;
    }

    public TocFeatures getTocFeature() {
        return this.tocFeature;
    }

    public void setTocFeature(TocFeatures tocFeature) {
        this.tocFeature = tocFeature;
    }

    public AccessTypes getAccessType() {
        return this.accessType;
    }

    public void setAccessType(AccessTypes accessType) {
        this.accessType = accessType;
    }

}
