/*
 * Holds one comments string on top of CMSData, through a plain getter and setter.
 */
package com.lorsavia.cms.data;

public class CommentsData extends CMSData {
    private String comments;

    public CommentsData() {
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }
}
