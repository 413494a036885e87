/*
 * A two-part key of a page id and a zoom level that compares and hashes by value, so separately
 * built keys with the same pair match. Its setters change both inputs to equals and hashCode.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class PageSizesId implements Serializable {
    private int pageId;
    private int zoom;

    public PageSizesId() {
    }

    public PageSizesId(final int pageId, final int zoom) {
        this.pageId = pageId;
        this.zoom = zoom;
    }

    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(final int pageId) {
        this.pageId = pageId;
    }

    public int getZoom() {
        return this.zoom;
    }

    public void setZoom(final int zoom) {
        this.zoom = zoom;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof PageSizesId)) {
            return false;
        }
        final PageSizesId castOther = (PageSizesId) other;

        // Both parts are ints compared with ==, so no null handling is needed.
        return (this.getPageId() == castOther.getPageId()) && (this.getZoom() == castOther.getZoom());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 17;

        // For page 5 at zoom 2: 17*37+5 = 634, then 634*37+2 = 23460. Page 2 at zoom 5 gives 23352
        // instead, because the first part is multiplied by 37 once more.
        result = 37 * result + this.getPageId();
        result = 37 * result + this.getZoom();
        return result;
    }

}
