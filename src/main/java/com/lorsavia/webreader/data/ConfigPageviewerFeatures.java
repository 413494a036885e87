/*
 * Links a document, a page viewer feature and an access type under a separate
 * ConfigPageviewerFeaturesId key. The key and the three objects are stored independently by the
 * constructor and setters, so nothing here keeps the key's ids in step with the objects it sits
 * beside.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPageviewerFeatures implements Serializable {

    private ConfigPageviewerFeaturesId id;

    private Documents document;

    private PageviewerFeatures pageviewerFeature;

    private AccessTypes accessType;


    /**
     * Leaves the key and all three references null.
     */
    public ConfigPageviewerFeatures() {
    }


    /**
     * Stores each argument as given, with no null check and no comparison against the ids inside
     * id.
     */
    public ConfigPageviewerFeatures(ConfigPageviewerFeaturesId id, Documents document,
                                    PageviewerFeatures pageviewerFeature, AccessTypes accessType) {
        this.id = id;
        this.document = document;
        this.pageviewerFeature = pageviewerFeature;
        this.accessType = accessType;
    }


    public ConfigPageviewerFeaturesId getId() {
        return this.id;
    }

    public void setId(ConfigPageviewerFeaturesId id) {
        this.id = id;
    }

    public Documents getDocument() {
        return this.document;
    }

    public void setDocument(Documents document) {
        this.document = document;
    }

    public PageviewerFeatures getPageviewerFeature() {
        return this.pageviewerFeature;
    }

    public void setPageviewerFeature(PageviewerFeatures pageviewerFeature) {
        this.pageviewerFeature = pageviewerFeature;
    }

    public AccessTypes getAccessType() {
        return this.accessType;
    }

    public void setAccessType(AccessTypes accessType) {
        this.accessType = accessType;
    }

}
