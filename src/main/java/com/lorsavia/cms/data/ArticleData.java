/*
 * Holds one CMS article or document as mutable bean state for the web reader, mostly through plain
 * getters and setters. A few getters derive values instead of returning the field as stored. Page
 * folios come from one comma-separated string that the folio and deprecated pgs accessors share.
 * The epoch time falls back to the Date timestamp, and the numeric id is parsed from the article
 * id after the CMS prefix is stripped. Order and the webview flag fall back to defaults when null,
 * and static patterns pick href values out of markup and the scheme-plus-host prefix out of a URL.
 */
package com.lorsavia.cms.data;

import com.lorsavia.webreader.view.data.response.MediaData;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Import Article(=post) information from the CMS
 *
 */
public class ArticleData extends CMSData implements Serializable {
    /**
     * getIntegerId strips this prefix from articleId before parsing, so "CMS123" yields 123.
     */
    public static final String CMS_ID_PREFIX = "CMS";
    public static final String DOCUMENT_TYPE = "Document";

    public static final String DOCUMENT_URL = "field_documenturl";
    public static final String FILENAME_FIELD = "field_filename";
    public static final String PAGES_FIELD = "field_pages";
    public static final String RSS_TYPE = "RSS";
    /**
     * getOrder returns this whenever order is null, e.g. after setOrder(null).
     */
    public static final int DEFAULT_ORDER = 99999; // default order, used if no order is specified

    /**
     * Comma-separated folio list, e.g. "12,13,14". getFolios returns it raw, getPgs returns it
     * with "" for null, and getFirstFolio splits it.
     */
    private String pgs;
    /**
     * Starts at the same value as DEFAULT_ORDER, so an article whose order was never set and one
     * set to null both report 99999.
     */
    private Integer order = 99999;
    private String pdfPageNumbers;
    private String title;
    private String articleBody;
    private String teaser;
    private String imageUrl;
    private String articleImageUrl;
    private String articleSquareImageUrl;
    private String articleBigImageUrl;
    private String squareImageFile;
    private String bigImageFile;
    private String imageFile;
    private Integer imageWidth;
    private Integer imageHeight;
    private String shareUrl;
    private String cmsId;
    private String articleId;
    private String type;
    private List<MediaData> media;
    private MediaData firstVideo;
    private String[] suppressedLinks;
    private String comments;
    private String parentTitle;
    private long documentLastModified;
    private String documentUrl;
    private int firstPageNumber;
    private String featured;
    private String link;
    private String filename;
    /**
     * Zero means unset. getTime then copies the milliseconds from timeStamp and keeps them here.
     */
    private long time;
    private Date timeStamp = null;
    private Boolean useWebviewEvents;
    private String pagedArticleUrl;
    private boolean inFeeds = false;

    public static String hrefRegexp = "href\\s?=\\s?[\"']([^\\s\"]+[^\\s\"\\.]+)[\"']";
    /**
     * Compiled once at class load, so a later change to hrefRegexp does not affect it.
     * Case-insensitive, so HREF= also matches; COMMENTS mode ignores unescaped spaces and # in the
     * pattern, and the pattern contains neither.
     */
    public static Pattern hrefPattern = Pattern.compile(hrefRegexp, Pattern.CASE_INSENSITIVE | Pattern.COMMENTS);
    public static Pattern domainPattern = Pattern.compile("^http(s?)://[^/]+");

    public ArticleData() {
    }

    @Deprecated
    public void setPgs(String v) {
        // Writes the same pgs field as setFolios.
        this.pgs = v;
    }

    @Deprecated
    public String getPgs() {
        // Unlike getFolios, never returns null; an unset value reads as "".
        return (pgs == null) ? "" : pgs;
    }

    public String getFolios() {
        // Raw value, possibly null; callers wanting "" for unset use getPgs.
        return pgs;
    }


    public String getFirstFolio() {
        // Null or empty folios give "" rather than an array lookup.
        if (this.pgs == null || this.pgs.length() == 0) {
            return "";
        }
        // Splits without trimming, so "12,13,14" gives "12" and a value with no comma is returned
        // whole.
        String[] folios = this.pgs.split(",");
        return folios[0];
    }


    public void setFolios(String v) {
        this.pgs = v;
    }

    public void setPdfPageNumbers(String pdfPageNumbers) {
        this.pdfPageNumbers = pdfPageNumbers;
    }

    public String getPdfPageNumbers() {
        // An unset value reads as "", never null.
        return (pdfPageNumbers == null) ? "" : pdfPageNumbers;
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
     * Unique webreader article filename.
     *
     */
    public String getFilename() {
        return filename;
    }

    public void setFilename(String fileName) {
        this.filename = fileName;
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

    /**
     * Primary key for a WebReader article.
     *
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTeaser() {
        return teaser;
    }

    /**
     * Teaser string from the CMS
     *
     */
    public void setTeaser(String v) {
        this.teaser = v;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String v) {
        this.shareUrl = v;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }


    public void setParentTitle(String s) {
        this.parentTitle = s;
    }

    public String getParentTitle() {
        return this.parentTitle;
    }


    public String getDocumentUrl() {
        return this.documentUrl;
    }

    public void setDocumentUrl(String s) {
        this.documentUrl = s;
    }

    public long getDocumentLastModified() {
        return this.documentLastModified;
    }

    public void setDocumentLastModified(long date) {
        this.documentLastModified = date;
    }

    public void setFirstPageNumber(int n) {
        this.firstPageNumber = n;
    }

    public int getFirstPageNumber() {
        return this.firstPageNumber;
    }

    public void setFeatured(String f) {
        this.featured = f;
    }

    public String getFeatured() {
        return featured;
    }

    public void setLink(String u) {
        this.link = u;
    }

    public String getLink() {
        return link;
    }

    /**
     * If timestamp not otherwise provided then remember Date.
     *
     */
    public void setTimeStamp(Date ts) {
        // Feeds getTime only while time is still 0; once getTime or setTime has stored a non-zero
        // value, a new timestamp is no longer reflected.
        this.timeStamp = ts;
    }

    public Date getTimeStamp() {
        return this.timeStamp;
    }

    public List<MediaData> getMedia() {
        return media;
    }

    public void setMedia(List<MediaData> v) {
        this.media = v;
    }

    public String[] getSuppressedLinks() {
        return suppressedLinks;
    }

    public void setSuppressedLinks(String[] links) {
        this.suppressedLinks = links;
    }

    public MediaData getFirstVideo() {
        return firstVideo;
    }

    public void setFirstVideo(MediaData v) {
        this.firstVideo = v;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String v) {
        this.imageFile = v;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Timestamp in long format.
     * Taken from the time stamp Date if not set.
     *
     * @return long
     */
    public long getTime() {
        // Lazily fills time from timeStamp and keeps it. Example: time 0 and a timestamp of 1000
        // ms give 1000, and later calls return 1000 directly. With no timestamp the result stays
        // 0.
        if (this.time == 0) {
            if (timeStamp != null)
                this.time = this.timeStamp.getTime();
        }
        return this.time;
    }

    public void setTime(long t) {
        this.time = t;
    }

    /**
     * Returns integer ID of this article if it has been set.
     *
     * @return Integer id of article
     */
    public Integer getIntegerId() {
        try {
            // Example: "CMS123" loses the prefix and parses to 123, and "456" parses to 456
            // directly.
            if (articleId != null) {
                String id = articleId;
                if (id.startsWith(ArticleData.CMS_ID_PREFIX))
                    id = id.substring(ArticleData.CMS_ID_PREFIX.length());
                return Integer.valueOf(id);
            }
        } catch (Exception e) {
        }
        // Reached both when articleId is null and when parsing throws, e.g. "CMSabc" or a number
        // beyond int range, so 0 stands for no usable id.
        return 0;
    }

    public Boolean getUseWebviewEvents() {
        // A null flag reads as false, so callers get a non-null Boolean.
        return (this.useWebviewEvents == null ? Boolean.valueOf(false) : this.useWebviewEvents);
    }

    public void setUseWebviewEvents(Boolean v) {
        useWebviewEvents = v;
    }

    public String getPagedArticleUrl() {
        return pagedArticleUrl;
    }

    public void setPagedArticleUrl(String url) {
        this.pagedArticleUrl = url;
    }

    public String getArticleImageUrl() {
        return articleImageUrl;
    }

    public void setArticleImageUrl(String articleImageUrl) {
        this.articleImageUrl = articleImageUrl;
    }

	public String getArticleSquareImageUrl() {
		return articleSquareImageUrl;
	}
	
	public void setArticleSquareImageUrl(String articleSquareImageUrl) {
		this.articleSquareImageUrl = articleSquareImageUrl;
	}

	public String getArticleBigImageUrl() {
		return articleBigImageUrl;
    }

    public void setArticleBigImageUrl(String articleBigImageUrl) {
        this.articleBigImageUrl = articleBigImageUrl;
    }

    public String getSquareImageFile() {
        return squareImageFile;
    }

    public void setSquareImageFile(String squareImageFile) {
        this.squareImageFile = squareImageFile;
    }

    public String getBigImageFile() {
        return bigImageFile;
    }

    public void setBigImageFile(String bigImageFile) {
        this.bigImageFile = bigImageFile;
    }

    public boolean isInFeeds() {
        return inFeeds;
    }

    public void setInFeeds(boolean inFeeds) {
        this.inFeeds = inFeeds;
    }

    public Integer getOrder() {
        // Null reads as DEFAULT_ORDER, so callers never unbox a null.
        return (order == null) ? DEFAULT_ORDER : order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
