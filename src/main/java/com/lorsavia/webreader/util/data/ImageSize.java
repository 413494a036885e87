/*
 * Int width and height pair with only a no-argument constructor; both read 0 until their setters
 * run. Unlike Dimension, it holds whole numbers.
 */
package com.lorsavia.webreader.util.data;

import java.io.Serializable;

/**
 * Width and height of an image, in pixels.
 */
public class ImageSize implements Serializable {

    private int width;
    private int height;

    public ImageSize() {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
