/*
 * Holds only a ConfigPopupcardAccessId pairing a popup card id with an access type id.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPopupcardAccess implements Serializable {

    private ConfigPopupcardAccessId id;


    public ConfigPopupcardAccess() {
    }


    /**
     * Builds a new key from the two ids, so callers need not create the ConfigPopupcardAccessId
     * themselves.
     */
    public ConfigPopupcardAccess(int popupcardId, int accessTypeId) {
        this.id = new ConfigPopupcardAccessId(popupcardId, accessTypeId);
    }


    public ConfigPopupcardAccess(ConfigPopupcardAccessId id) {
        this.id = id;
    }


    public ConfigPopupcardAccessId getId() {
        return this.id;
    }

    public void setId(ConfigPopupcardAccessId id) {
        this.id = id;
    }

}
