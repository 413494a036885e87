/*
 * Wraps an ArrayList of RaizContentMetadata in a WSBase subclass. The setter keeps the given list
 * itself, and the getter returns that same list.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.ArrayList;

public class RaizContentListMetadata extends WSBase {
    private ArrayList<RaizContentMetadata> contentArray;

    public void setContentArray(ArrayList<RaizContentMetadata> contentArray) {
        this.contentArray = contentArray;
    }

    public ArrayList<RaizContentMetadata> getContentArray() {
        return contentArray;
    }
}
