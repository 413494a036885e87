/*
 * Composite key pairing a popup card id with an access type id, compared by value so equal pairs
 * act as one key in hash-based collections.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPopupcardAccessId implements Serializable {

    private int popupcardId;

    private int accessTypeId;


    public ConfigPopupcardAccessId() {
    }


    public ConfigPopupcardAccessId(int popupcardId, int accessTypeId) {
        this.popupcardId = popupcardId;
        this.accessTypeId = accessTypeId;
    }


    public int getPopupcardId() {
        return this.popupcardId;
    }

    public void setPopupcardId(int popupcardId) {
        this.popupcardId = popupcardId;
    }

    public int getAccessTypeId() {
        return this.accessTypeId;
    }

    public void setAccessTypeId(int accessTypeId) {
        this.accessTypeId = accessTypeId;
    }


    @Override
    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof ConfigPopupcardAccessId)) {
            return false;
        }
        ConfigPopupcardAccessId castOther = (ConfigPopupcardAccessId) other;

        // Both ids must match; swapping them gives a different key.
        return (this.getPopupcardId() == castOther.getPopupcardId())
                && (this.getAccessTypeId() == castOther.getAccessTypeId());
    }

    @Override
    public int hashCode() {
        // Folds the popup card id in first, then the access type id: ids 5 and 2 give 17*37+5 =
        // 634, then 634*37+2 = 23,460.
        int result = 17;

        result = 37 * result + this.getPopupcardId();
        result = 37 * result + this.getAccessTypeId();
        return result;
    }

}
