/*
 * Names one navigator feature by an id and a text and holds the set of ConfigNavigatorFeatures
 * entries that refer to it. The set starts empty, but the three-argument constructor and the
 * setter replace it with whatever set is passed, null included. The getter returns that same set,
 * so callers can change it in place.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class NavigatorFeatures implements Serializable {
    private int featureId;
    private String feature;
    private Set<ConfigNavigatorFeatures> configNavigatorFeatures = new HashSet<ConfigNavigatorFeatures>(0);

    public NavigatorFeatures() {
    }

    /**
     * Keeps the default empty set.
     */
    public NavigatorFeatures(final int featureId, final String feature) {
        this.featureId = featureId;
        this.feature = feature;
    }

    public NavigatorFeatures(final int featureId, final String feature,
            final Set<ConfigNavigatorFeatures> configNavigatorFeatures) {
        this.featureId = featureId;
        this.feature = feature;
        this.configNavigatorFeatures = configNavigatorFeatures;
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

    public Set<ConfigNavigatorFeatures> getConfigNavigatorFeatures() {
        return this.configNavigatorFeatures;
    }

    public void setConfigNavigatorFeatures(final Set<ConfigNavigatorFeatures> configNavigatorFeatures) {
        this.configNavigatorFeatures = configNavigatorFeatures;
    }

}
