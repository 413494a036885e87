/*
 * Names one page viewer feature by an id and a text and keeps the set of ConfigPageviewerFeatures
 * entries that point to it. The set is an empty HashSet by default. The three-argument constructor
 * and the setter swap in the given set, null included, and the getter hands back that same set, so
 * additions made through it change this object.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PageviewerFeatures implements Serializable {
    private int featureId;
    private String feature;
    private Set<ConfigPageviewerFeatures> configPageviewerFeatures = new HashSet<ConfigPageviewerFeatures>(0);

    public PageviewerFeatures() {
    }

    /**
     * Leaves the default empty set in place.
     */
    public PageviewerFeatures(final int featureId, final String feature) {
        this.featureId = featureId;
        this.feature = feature;
    }

    public PageviewerFeatures(final int featureId, final String feature,
            final Set<ConfigPageviewerFeatures> configPageviewerFeatures) {
        this.featureId = featureId;
        this.feature = feature;
        this.configPageviewerFeatures = configPageviewerFeatures;
    }

    public int getFeatureId() {
        return this.featureId;
    }

    public void setFeatureId(final int featureId) {
        this.featureId = featureId;
    }

    public String getFeature() {
        return this.feature;
    }

    public void setFeature(final String feature) {
        this.feature = feature;
    }

    public Set<ConfigPageviewerFeatures> getConfigPageviewerFeatures() {
        return this.configPageviewerFeatures;
    }

    public void setConfigPageviewerFeatures(final Set<ConfigPageviewerFeatures> configPageviewerFeatures) {
        this.configPageviewerFeatures = configPageviewerFeatures;
    }

}
