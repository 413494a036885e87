/*
 * Holds every field of a hit as a String, including both ids. Unlike InAppProductData, the
 * document id here is text and must be parsed before any numeric comparison. Any field may be null
 * when unset.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

/**
 * One search hit: an article of a document.
 */
public class SearchData implements Serializable {

    private String articleId;
    private String documentId;
    private String articleTitle;
    private String blurb;
    /**
     * Null until set; test it, for example with DataWrapper.isNotEmpty, before loading an image
     * from it.
     */
    private String thumbnailUrl;

    public SearchData() {
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getBlurb() {
        return blurb;
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
