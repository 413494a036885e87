/*
 * Builds a feed article from a CMS node map, pulling body, title, id and summary by key. After
 * construction, plain accessors read or override each value. The image URL and pgs are not filled
 * from the map and stay null until set.
 */
package com.lorsavia.cms.data;

import java.util.HashMap;

public class FeedArticleData extends CMSData {
    private String pgs;
    private String articleBody;
    private String title;
    private String cmsId;
    public static final String CMS_ID_PREFIX = "CMS";
    private String imageUrl;
    private String summary;

    public FeedArticleData(HashMap<Object, Object> cmsNodeData) {
        // A null map leaves every field null. Each value is cast to String, so a non-string under
        // a key that is read raises ClassCastException. Body and summary are assigned only when
        // present and non-null.
        if (cmsNodeData != null) {
            if (cmsNodeData.containsKey("body_value") && cmsNodeData.get("body_value") != null) {
                articleBody = (String) cmsNodeData.get("body_value");
            }
            title = (String) cmsNodeData.get("title");
            cmsId = (String) cmsNodeData.get("postid");
            // postid takes precedence, and nid is read only when postid is absent or null. For
            // example, a map holding just nid "42" gives cmsId "42".
            if (cmsId == null) {
                cmsId = (String) cmsNodeData.get("nid");
            }
            if (cmsNodeData.containsKey("summary") && cmsNodeData.get("summary") != null) {
                summary = (String) cmsNodeData.get("summary");
            }
        }
    }

    public void setPgs(String v) {
        this.pgs = v;
    }

    public String getPgs() {
        return pgs;
    }

    public void setArticleBody(String body) {
        this.articleBody = body;
    }

    public String getArticleBody() {
        return articleBody;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String v) {
        this.title = v;
    }

    /**
     * Unique identifier for CMS to identify a Post/Document.
     *
     * @return String for CMS unique nodeid/postid.
     */
    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String id) {
        this.cmsId = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
