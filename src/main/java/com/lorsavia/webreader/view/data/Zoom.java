/*
 * Pairs a zoom level with the page dimensions for that level. It exposes the zoom number and the
 * width and height rounded to integers.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.PageSizes;
import com.lorsavia.webreader.data.ZoomLevels;
import com.lorsavia.webreader.util.Dimension;

import java.io.Serializable;

public class Zoom implements Serializable{

    private static final long serialVersionUID = 6919554882484277592L;
    
    private ZoomLevels zoomLevel;
    private Dimension  dimension;

    /**
     * Leaves both fields null: getW and getH then return 0, while getZoom throws
     * NullPointerException.
     */
    public Zoom() {
        
    }
    
    public Zoom(ZoomLevels zoomLevel, PageSizes pageSize) {        
        this.zoomLevel = zoomLevel;
        // Sizes are rounded when stored, so a 612.6 by 791.4 page becomes 613 by 791. pageSize
        // must be non-null.
        this.dimension = new Dimension(Math.round(pageSize.getW()), Math.round(pageSize.getH()));
    }
    /**
     * The dimension is kept as given; a null d makes getW and getH return 0.
     */
    public Zoom(ZoomLevels zoomLevel, Dimension d) {        
        this.zoomLevel = zoomLevel;
        this.dimension = d;
    }

    public int getZoom() {
        return zoomLevel.getZoom();
    }

    public int getW() {
        return dimension != null ? Math.round(dimension.getWidth()) : 0;
    }

    public int getH() {
        return dimension != null ? Math.round(dimension.getHeight()) : 0;
    }
}
