package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the print settings for Article types.
 * </p>
 */
public class ConfigNavigatorPrintArticle implements Serializable {
    /**
     * Persistent ID for the composite key with dependent properties.
     */
    private ConfigNavigatorPrintArticleId id;

    /**
     * Maximum number of times the article can be printed.
     */
    private int printLimit;

    /**
     * Current number of times the article has been printed.
     */
    private int currentCount;

    /**
     * Alternate URL to use for Article PDF.
     */
    private String url;

    /**
     * Alternate Message to use if print limit is exceeded.
     */
    private String printLimitMessage;

    /**
     * Default constructor.
     */
    public ConfigNavigatorPrintArticle() {
    }

    /**
     * Constructor with the essential attributes.
     */
    public ConfigNavigatorPrintArticle(ConfigNavigatorPrintArticleId id, int printLimit,
            int currentCount) {
        // url and printLimitMessage stay null with this constructor; the other two constructors
        // add them in that order.
        this.id = id;
        // printLimit and currentCount are stored as given; nothing in this class compares them or
        // increments currentCount, so any comparison between them is left to callers.
        this.printLimit = printLimit;
        this.currentCount = currentCount;
    }

    /**
     * Constructor with the URL, but no message.
     */
    public ConfigNavigatorPrintArticle(ConfigNavigatorPrintArticleId id, int printLimit,
            int currentCount, String url) {
        this.id = id;
        this.printLimit = printLimit;
        this.currentCount = currentCount;
        this.url = url;
    }

    /**
     * Constructor with the URL and a message.
     */
    public ConfigNavigatorPrintArticle(ConfigNavigatorPrintArticleId id, int printLimit,
            int currentCount, String url, String printLimitMsg) {
        this.id = id;
        this.printLimit = printLimit;
        this.currentCount = currentCount;
        this.url = url;
        this.printLimitMessage = printLimitMsg;
    }

    /**
     * @return the id
     */
    public ConfigNavigatorPrintArticleId getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(ConfigNavigatorPrintArticleId id) {
        this.id = id;
    }

    /**
     * @return the printLimit
     */
    public int getPrintLimit() {
        return printLimit;
    }

    /**
     * @param printLimit the printLimit to set
     */
    public void setPrintLimit(int printLimit) {
        this.printLimit = printLimit;
    }

    /**
     * @return the currentCount
     */
    public int getCurrentCount() {
        return currentCount;
    }

    /**
     * @param currentCount the currentCount to set
     */
    public void setCurrentCount(int currentCount) {
        // Accepts any int, including values above printLimit or negative ones.
        this.currentCount = currentCount;
    }

    /**
     * @return the URL
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param printLimitMessage Set the print limit message.
     */
    public void setPrintLimitMessage(String printLimitMessage) {
        this.printLimitMessage = printLimitMessage;
    }

    /**
     * @return Print limit message provided by config.
     */
    public String getPrintLimitMessage() {
        return this.printLimitMessage;
    }
}
