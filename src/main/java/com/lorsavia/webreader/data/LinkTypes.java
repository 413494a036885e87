/*
 * Describes one kind of link by a numeric id, a type name and an alt text, together with a raw,
 * untyped Set of the links of that type. The one-argument constructor builds a type known only by
 * its id. Links.createInternalLink uses it to make the type with id 2 that Links.isInternalLink
 * tests for.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LinkTypes implements Serializable {
    private int linkTypeId;
    private String linkType;
    private String alt;
    /**
     * Starts as an empty set rather than null. The four-argument constructor and setLinks store
     * whatever reference they are given, null included.
     */
    private Set links = new HashSet(0);

    public LinkTypes() {
    }

    public LinkTypes(final int linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public LinkTypes(final int linkTypeId, final String linkType) {
        this.linkTypeId = linkTypeId;
        this.linkType = linkType;
    }

    public LinkTypes(final int linkTypeId, final String linkType, final String alt, final Set links) {
        this.linkTypeId = linkTypeId;
        this.linkType = linkType;
        this.alt = alt;
        this.links = links;
    }

    public int getLinkTypeId() {
        return this.linkTypeId;
    }

    public void setLinkTypeId(final int linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public String getLinkType() {
        return this.linkType;
    }

    public void setLinkType(final String linkType) {
        this.linkType = linkType;
    }

    public String getAlt() {
        return this.alt;
    }

    public void setAlt(final String alt) {
        this.alt = alt;
    }

    public Set getLinks() {
        return this.links;
    }

    public void setLinks(final Set links) {
        this.links = links;
    }

}
