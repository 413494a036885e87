/*
 * A Serializable holder for a feed's title and its list of articles, both of which stay null until
 * set.
 */
package com.lorsavia.cms.data;

import java.io.Serializable;
import java.util.List;

/**
 * A feed with its articles.
 */
public class FeedData implements Serializable {

    private String title;
    private List<ArticleData> articles;

    public FeedData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ArticleData> getArticles() {
        return articles;
    }

    /**
     * The list is stored as passed, not copied, so later changes by the caller show through.
     */
    public void setArticles(List<ArticleData> articles) {
        this.articles = articles;
    }
}
