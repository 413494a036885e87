package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing the composite key for article print settings.
 * </p>
 */
public class ConfigNavigatorPrintArticleId implements Serializable {

    /**
     * Lorsavia ID for the article.
     */
    private int lorsaviaId;

    /**
     * Title of the article.
     */
    private String articleTitle;

    /**
     * Default constructor.
     */
    public ConfigNavigatorPrintArticleId() {
    }

    /**
     * Constructor with all the ID properties.
     * 
     * @param lorsaviaId the LORSAVIA ID for the article.
     * @param articleTitle the article name in the system.
     */
    public ConfigNavigatorPrintArticleId(int lorsaviaId, String articleTitle) {
        this.lorsaviaId = lorsaviaId;
        // The title is part of the key, so it must be stored exactly as later lookups pass it;
        // equals compares it case-sensitively.
        this.articleTitle = articleTitle;
    }

    /**
     * @return the lorsaviaId
     */
    public int getLorsaviaId() {
        return lorsaviaId;
    }

    /**
     * @param lorsaviaId the lorsaviaId to set
     */
    public void setLorsaviaId(int lorsaviaId) {
        this.lorsaviaId = lorsaviaId;
    }

    /**
     * @return the articleTitle
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * @param articleTitle the articleTitle to set
     */
    public void setArticleTitle(String articleTitle) {
        // Changing a key field after the id is in a HashSet or HashMap changes its hash code, and
        // the entry can no longer be found.
        this.articleTitle = articleTitle;
    }

    /**
     * Overrides the standard method to provide a definitive test of equality. Equality is
     * defined by having all fields in the business key equal.
     * 
     * @param other The instance to test for equality.
     * @return True if the business key fields are all equal.
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof ConfigNavigatorPrintArticleId))
            return false;
        ConfigNavigatorPrintArticleId castOther = (ConfigNavigatorPrintArticleId) other;

        // Both fields must match; titles compare null-safely, two null titles being equal and a
        // null never matching a non-null title.
        return (this.getLorsaviaId() == castOther.getLorsaviaId())
                && ((this.getArticleTitle() == castOther.getArticleTitle()) || (this
                        .getArticleTitle() != null
                        && castOther.getArticleTitle() != null && this.getArticleTitle().equals(
                        castOther.getArticleTitle())));
    }

    /**
     * Overrides the standard implementation of hash code value usage. Value will be
     * consistent when compared to other instances that test as equal.
     * 
     * @return A hash code value for this object.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + this.getLorsaviaId();
        // For lorsaviaId 7 and a null title: 17*37+7 = 636, then 636*37+0 = 23532.
        result =
                37 * result
                        + (getArticleTitle() == null ? 0 : this.getArticleTitle().hashCode());
        return result;
    }
}
