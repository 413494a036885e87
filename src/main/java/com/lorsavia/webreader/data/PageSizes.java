/*
 * Pairs a page key with a float width and height. Both sizes are primitives, so a page whose size
 * was never set reports 0 by 0.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * A page size of a document: width and height.
 */
public class PageSizes implements Serializable {

    private PageSizesId id;
    private float w;
    private float h;

    public PageSizes() {
    }

    public PageSizesId getId() {
        return this.id;
    }

    public void setId(PageSizesId id) {
        this.id = id;
    }

    public float getW() {
        return this.w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getH() {
        return this.h;
    }

    public void setH(float h) {
        this.h = h;
    }
}
