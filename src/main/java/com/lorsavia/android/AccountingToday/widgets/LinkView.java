/*
 * A plain View that only carries a LinkData value through a getter and setter; it adds no drawing
 * or behaviour of its own.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.view.View;

import com.lorsavia.webreader.view.data.response.LinkData;

public class LinkView extends View {

    /**
     * Package-private, so classes in this package can read or set it without the accessors.
     */
    LinkData linkData;

    public LinkView(Context context) {
        super(context);
    }

    /**
     * @return the linkData
     */
    public LinkData getLinkData() {
        return linkData;
    }

    /**
     * @param linkData
     *            the linkData to set
     */
    public void setLinkData(LinkData linkData) {
        this.linkData = linkData;
    }


}
