/*
 * A Link that also keeps one reference string: the destination page number for an internal link or
 * the external URL for an external one. The private constructor means instances come only from the
 * two factories. Neither factory goes through Link's setters, so href and target stay null.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.DocumentPages;
import com.lorsavia.webreader.data.Links;

public class PageLink extends Link {
    private String reference;

    private PageLink(Links link, int zoom) {
        super(link, zoom);
    }

    public static PageLink createInternalPageLink(DocumentPages dp, Links link, int zoom) {
        PageLink pl = new PageLink(link, zoom);
        // Destination page 5 gives the reference "5".
        pl.setReference((dp.getPageNumber()+""));
        return pl;
    }
    
    public static PageLink createExternalPageLink(Links link, int zoom) {
        PageLink pl = new PageLink(link, zoom);
        pl.setReference(link.getExternalUrl());
        return pl;
    }
 
    
    /**
     * Returns the same value as getReference.
     */
    public String getLink() {
        return reference;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
