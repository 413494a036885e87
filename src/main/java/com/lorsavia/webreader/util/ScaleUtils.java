/*
 * Stateless static helpers that convert page coordinates to display units.
 */
package com.lorsavia.webreader.util;

/**
 * Scales page coordinates by a zoom level in percent, or by the size of a page.
 */
public class ScaleUtils {

    /**
     * Example: 150.4 at zoom 150 gives 225.6, rounded to 226. An int zoom selects this overload,
     * and a float selects the unrounded one.
     */
    public static int scaleDimensionByZoom(float value, int zoom) {
        return Math.round(value * zoom / 100f);
    }

    public static float scaleDimensionByZoom(float value, float ratio) {
        return value * ratio / 100f;
    }

    /**
     * With scale, value is a share of the page dimension; without, it is kept as it is.
     */
    public static float scaleDimensionByPage(float value, float pageDimension, boolean scale) {
        return scale ? value * pageDimension : value;
    }
}
