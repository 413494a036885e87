/*
 * Composite key of a popup card id and an href string, compared by value so equal pairs act as one
 * key in hash-based collections; unlike the int-only keys it must also handle a null href.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigPopupcardLinksId implements Serializable {

    private int popupcardId;

    private String href;


    public ConfigPopupcardLinksId() {
    }


    public ConfigPopupcardLinksId(int popupcardId, String href) {
        this.popupcardId = popupcardId;
        this.href = href;
    }


    public int getPopupcardId() {
        return this.popupcardId;
    }

    public void setPopupcardId(int popupcardId) {
        this.popupcardId = popupcardId;
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }


    @Override
    public boolean equals(Object other) {
        if ((this == other)) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof ConfigPopupcardLinksId)) {
            return false;
        }
        ConfigPopupcardLinksId castOther = (ConfigPopupcardLinksId) other;

        // Hrefs match when both are the same reference, which covers both being null, or when both
        // are non-null and String.equals holds; null never matches non-null, and the comparison is
        // case-sensitive.
        return (this.getPopupcardId() == castOther.getPopupcardId())
                && ((this.getHref() == castOther.getHref()) ||
                (this.getHref() != null && castOther.getHref() != null && this.getHref().equals(castOther.getHref())));
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + this.getPopupcardId();
        // A null href adds 0, so the two keys that equals treats as equal because both hrefs are
        // null also hash alike.
        result = 37 * result + (getHref() == null ? 0 : this.getHref().hashCode());
        return result;
    }

}
