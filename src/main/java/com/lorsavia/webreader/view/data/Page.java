/*
 * View model for one document page: it wraps the stored DocumentPages through PageBase and
 * collects the Link and Popup objects drawn on it. It keeps an adjusted width and height that
 * start from the page's own size and can be replaced by a PageSizes entry or a scaled Dimension.
 * Popups read these adjusted values to scale their geometry, and the rounded getters give
 * templates whole numbers.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.ConfigPopupcards;
import com.lorsavia.webreader.data.DocumentPages;
import com.lorsavia.webreader.data.PageSizes;
import com.lorsavia.webreader.util.Dimension;

import java.util.ArrayList;
import java.util.List;

public class Page extends PageBase{

    private static final long serialVersionUID = -2352387651680623663L;

    /**
     * Both lists start empty so add() works at once. setLinks and setPopups replace them outright,
     * and a null passed there makes later add() calls throw.
     */
    private List<Popup> popups = new ArrayList<Popup>();
    private List<Link> links = new ArrayList<Link>();
    
    private float adjH;
    private float adjW;
    
    
    
    public Page(DocumentPages page) {
        super(page);
        // page is a PageBase field; it is assigned again here after the super call.
        this.page = page;
        adjH = page.getH();
        adjW = page.getW();
    }

    /**
     * A null pageSize keeps the page's own height and width from the chained constructor.
     */
    public Page(DocumentPages page, PageSizes pageSize) {
        this(page);
        if (pageSize != null) {
            adjH = pageSize.getH();
            adjW = pageSize.getW();
        }
    }    

    /**
     * As with PageSizes, a null dimension leaves the page's own size in place.
     */
    public Page(DocumentPages page, Dimension scaledDimension) {
        this(page);
        if (scaledDimension != null) {
            adjH = scaledDimension.getHeight();
            adjW = scaledDimension.getWidth();
        }
    }
    
    
    public boolean add(Link link) {
        return links.add(link);
    }

    
    public boolean add(Popup popup) {
        return popups.add(popup);
    }    

    public float getAdjH() {
        return adjH;
    }

    public float getAdjW() {
        return adjW;
    }

    
    public List<Link> getLinks() {
        return links;
    }

    @Override
    public DocumentPages getPage() {
        return page;
    }

    /**
     * Reads the raw popup card configs from the underlying page record. This is a separate source
     * from the built Popup objects in getPopups.
     */
    public List<ConfigPopupcards> getPopupcards() {
        return page.getPage().getPopupcards();
    }
    
    public List<Popup> getPopups() {
        return popups;
    }

    @Override
    public int getRoundedH() {
        // Math.round on a float rounds half up, so 611.5 gives 612 and 611.4 gives 611.
        return Math.round(adjH);
    }

    @Override
    public int getRoundedW() {
        return Math.round(adjW);
    }

    

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setPopups(List<Popup> popups) {
        this.popups = popups;
    }
    
}
