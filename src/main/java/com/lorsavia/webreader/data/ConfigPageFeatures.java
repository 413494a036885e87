/*
 * Holds only a ConfigPageFeaturesId, so its whole content is that key's three ids.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPageFeatures implements Serializable {

    private ConfigPageFeaturesId id;


    /**
     * Leaves id null until setId runs.
     */
    public ConfigPageFeatures() {
    }


    public ConfigPageFeatures(ConfigPageFeaturesId id) {
        this.id = id;
    }


    public ConfigPageFeaturesId getId() {
        return this.id;
    }

    public void setId(ConfigPageFeaturesId id) {
        this.id = id;
    }

}
