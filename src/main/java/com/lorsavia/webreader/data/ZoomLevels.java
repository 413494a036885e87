/*
 * Holds one int zoom value, 0 until set. At 100, ScaleUtils.scaleDimensionByZoom returns a
 * coordinate unchanged.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * A zoom level of a document, in percent.
 */
public class ZoomLevels implements Serializable {

    private int zoom;

    public ZoomLevels() {
    }

    public int getZoom() {
        return this.zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
