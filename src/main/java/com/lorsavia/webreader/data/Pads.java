/*
 * Holds a pad string tied to a domain id and a site id, with plain accessors.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class Pads implements Serializable {
    /**
     * Both ids are primitive ints, so they read as 0 when the no-argument constructor is used.
     */
    private int domainId;
    private String pad;
    private int siteId;

    public Pads() {
    }

    public Pads(final int domainId, final String pad, final int siteId) {
        this.domainId = domainId;
        this.pad = pad;
        this.siteId = siteId;
    }

    public int getDomainId() {
        return this.domainId;
    }

    public void setDomainId(final int domainId) {
        this.domainId = domainId;
    }

    public String getPad() {
        return this.pad;
    }

    public void setPad(final String pad) {
        this.pad = pad;
    }

    public int getSiteId() {
        return this.siteId;
    }

    public void setSiteId(final int siteId) {
        this.siteId = siteId;
    }

}
