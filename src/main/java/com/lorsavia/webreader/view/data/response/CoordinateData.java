/*
 * Uses Float boxes so an absent coordinate stays null. Callers must check before unboxing, since
 * float v = getX() throws NullPointerException when x is null. The fields are protected so
 * subclasses reach them directly.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * A place on a page: x, y, width and height. Values that were not sent stay null.
 */
public class CoordinateData implements Serializable {

    protected Float x;
    protected Float y;
    protected Float w;
    protected Float h;

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getW() {
        return w;
    }

    public void setW(Float w) {
        this.w = w;
    }

    public Float getH() {
        return h;
    }

    public void setH(Float h) {
        this.h = h;
    }
}
