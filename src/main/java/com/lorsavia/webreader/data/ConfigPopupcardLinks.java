/*
 * Stores one popup-card link as a key, alt text and a float rectangle. The rectangle fields are
 * primitives, so an unset value reads 0 rather than null, unlike CoordinateData. The setters store
 * values exactly as given, with no range check.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * A link inside a popup card, placed by x, y, w and h.
 */
public class ConfigPopupcardLinks implements Serializable {

    private ConfigPopupcardLinksId id;
    /**
     * Null until set; it is the only text the link carries.
     */
    private String alt;
    private float x;
    private float y;
    private float w;
    private float h;

    public ConfigPopupcardLinks() {
    }

    public ConfigPopupcardLinksId getId() {
        return this.id;
    }

    public void setId(ConfigPopupcardLinksId id) {
        this.id = id;
    }

    public String getAlt() {
        return this.alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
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
