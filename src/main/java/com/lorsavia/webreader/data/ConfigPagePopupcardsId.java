/*
 * Composite key pairing a popup card id with a page id, compared by value so equal pairs act as
 * one key in hash-based collections.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPagePopupcardsId implements Serializable {

    private int popupcardId;

    private int pageId;


    public ConfigPagePopupcardsId() {
    }


    public ConfigPagePopupcardsId(int popupcardId, int pageId) {
        this.popupcardId = popupcardId;
        this.pageId = pageId;
    }


    public int getPopupcardId() {
        return this.popupcardId;
    }

    public void setPopupcardId(int popupcardId) {
        this.popupcardId = popupcardId;
    }

    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }


    @Override
    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof ConfigPagePopupcardsId)) {
            return false;
        }
        ConfigPagePopupcardsId castOther = (ConfigPagePopupcardsId) other;

        // Both ids must match, so a key with the popup card and page ids swapped is a different
        // key.
        return (this.getPopupcardId() == castOther.getPopupcardId()) && (this.getPageId() == castOther.getPageId());
    }

    @Override
    public int hashCode() {
        // Folds the popup card id in first, then the page id: (1, 2) gives 17*37+1 = 630, then
        // 630*37+2 = 23,312, while (2, 1) gives 23,348.
        int result = 17;

        result = 37 * result + this.getPopupcardId();
        result = 37 * result + this.getPageId();
        return result;
    }

}
