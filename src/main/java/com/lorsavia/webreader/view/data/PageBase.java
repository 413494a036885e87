/*
 * Wraps one page object given at construction. Subclasses must report its height and width as
 * whole numbers.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.DocumentPages;

import java.io.Serializable;

/**
 * View data of one page of a document, with its rounded size.
 */
public abstract class PageBase implements Serializable {

    /**
     * Protected so subclasses read the page directly when computing rounded sizes.
     */
    protected DocumentPages page;

    public PageBase(DocumentPages page) {
        this.page = page;
    }

    public DocumentPages getPage() {
        return page;
    }

    public abstract int getRoundedH();

    public abstract int getRoundedW();
}
