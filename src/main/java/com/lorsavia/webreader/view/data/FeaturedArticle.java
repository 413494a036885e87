/*
 * Holds only an article title. The title stays null until setTitle runs and is stored as given.
 */
package com.lorsavia.webreader.view.data;

import java.io.Serializable;

/**
 * An article featured on the cover of a document.
 */
public class FeaturedArticle implements Serializable {

    private String title;

    public FeaturedArticle() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
