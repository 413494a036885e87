/*
 * Mutable float width and height pair. The no-argument constructor leaves both at 0, while the
 * two-argument one sets both at once. Values are stored as given, so negatives pass through
 * unchanged.
 */
package com.lorsavia.webreader.util;

import java.io.Serializable;

/**
 * Width and height of a page or an image.
 */
public class Dimension implements Serializable {

    private float width;
    private float height;

    public Dimension() {
    }

    public Dimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
