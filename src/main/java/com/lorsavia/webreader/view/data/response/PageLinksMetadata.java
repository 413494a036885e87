/*
 * Wraps a list of LinkData in a WSBase subclass, storing the caller's list itself rather than a
 * copy.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class PageLinksMetadata extends WSBase {

    private List<LinkData> pageLinksList;

    public List<LinkData> getPageLinksList() {
        return pageLinksList;
    }

    public void setPageLinksList(List<LinkData> pageLinksList) {
        this.pageLinksList = pageLinksList;
    }

}
