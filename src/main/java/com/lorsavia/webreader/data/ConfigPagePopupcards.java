/*
 * Holds only a ConfigPagePopupcardsId, so its whole content is that key's popup card id and page
 * id.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPagePopupcards implements Serializable {

    private ConfigPagePopupcardsId id;


    /**
     * Leaves id null until setId runs.
     */
    public ConfigPagePopupcards() {
    }


    public ConfigPagePopupcards(ConfigPagePopupcardsId id) {
        this.id = id;
    }


    public ConfigPagePopupcardsId getId() {
        return this.id;
    }

    public void setId(ConfigPagePopupcardsId id) {
        this.id = id;
    }

}
