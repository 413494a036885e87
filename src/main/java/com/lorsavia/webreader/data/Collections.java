package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * An information holder class that represents a collection, which is a
 * grouping of documents.
 */
public class Collections implements Serializable {

    private int collectionId;
    private Domains domain;
    private String collection;
    /**
     * Boxed Integer so a collection may have no parent; getParentId can return null.
     */
    private Integer parentId;
    private String url;
    private String title;
    private String shortTitle;
    private String location;
    private Date modified;
    private String referenceName;
    private String collectionDescription;
    private String copyright;
    private String subscribeUrl;
    private String keywords;
    private String offlineTrackingDomain;
    /**
     * digiCompLink, auditBureau and frequency are left out of every constructor and stay null
     * until their setters run.
     */
    private String digiCompLink;
    private String spineTitle;
    private String auditBureau;
    private String frequency;
    /**
     * Each set below starts empty with initial capacity 0, except redirects, which starts with
     * capacity 1. Capacity only sizes the first table, so any number of entries can still be
     * added.
     */
    private Set<CollectionAccess> collectionAccess = new HashSet<CollectionAccess>(
            0);
    /**
     * Documents in the collection. The samples set that follows holds the same type, and the class
     * keeps no link between the two sets.
     */
    private Set<Documents> documents = new HashSet<Documents>(0);
    /**
     * No constructor takes this set, so it stays the initial empty set unless setSamples replaces
     * it.
     */
    private Set<Documents> samples = new HashSet<Documents>(0);
    private Set<Subscribers> subscribers = new HashSet<Subscribers>(0);
    private Set<ConfigCollectionFeatures> configCollectionFeatures = new HashSet<ConfigCollectionFeatures>(
            0);
    /**
     * No constructor takes this set either; only setRedirects replaces the initial empty set.
     */
    private Set<ConfigCollectionRedirect> redirects = new HashSet<ConfigCollectionRedirect>(1);

    public Collections() {
    }

    /**
     * Sets id, name, url and modified date only; domain, parentId and the other strings stay null,
     * while all sets keep their empty initial values.
     */
    public Collections(int collectionId, String collection, String url,
                       Date modified) {
        this.collectionId = collectionId;
        this.collection = collection;
        this.url = url;
        this.modified = modified;
    }

    /**
     * Takes every scalar field except digiCompLink, auditBureau and frequency, and four of the six
     * sets; samples and redirects keep their empty initial sets. The given sets replace the
     * defaults as they are, so passing null makes the matching getter return null.
     */
    public Collections(int collectionId, Domains domain, String collection,
                       Integer parentId, String url, String title, String shortTitle,
                       String location, Date modified, String referenceName,
                       String collectionDescription, String copyright,
                       String subscribeUrl, String keywords,
                       String offlineTrackingDomain, String spineTitle,
                       Set<CollectionAccess> collectionAccess,
                       Set<Documents> documents, Set<Subscribers> subscribers,
                       Set<ConfigCollectionFeatures> configCollectionFeatures) {

        this.collectionId = collectionId;
        this.domain = domain;
        this.collection = collection;
        this.parentId = parentId;
        this.url = url;
        this.title = title;
        this.shortTitle = shortTitle;
        this.location = location;
        this.modified = modified;
        this.referenceName = referenceName;
        this.collectionDescription = collectionDescription;
        this.copyright = copyright;
        this.subscribeUrl = subscribeUrl;
        this.keywords = keywords;
        this.offlineTrackingDomain = offlineTrackingDomain;
        this.spineTitle = spineTitle;
        this.collectionAccess = collectionAccess;
        this.documents = documents;
        this.subscribers = subscribers;
        this.configCollectionFeatures = configCollectionFeatures;
    }

    // ------------------------ accessors

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public Domains getDomain() {
        return domain;
    }

    /**
     * The parameter is named domains but sets the single domain field.
     */
    public void setDomain(Domains domains) {
        this.domain = domains;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getCollectionDescription() {
        return collectionDescription;
    }

    public void setCollectionDescription(String collectionDescription) {
        this.collectionDescription = collectionDescription;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getOfflineTrackingDomain() {
        return offlineTrackingDomain;
    }

    public void setOfflineTrackingDomain(String offlineTrackingDomain) {
        this.offlineTrackingDomain = offlineTrackingDomain;
    }

    public String getSpineTitle() {
        return spineTitle;
    }

    public void setSpineTitle(String spineTitle) {
        this.spineTitle = spineTitle;
    }

    /**
     * Returns the field's own set, so adding to or removing from the result changes this
     * collection's state.
     */
    public Set<CollectionAccess> getCollectionAccess() {
        return collectionAccess;
    }

    public void setCollectionAccess(Set<CollectionAccess> collectionAccess) {
        this.collectionAccess = collectionAccess;
    }

    public Set<Documents> getDocuments() {
        return documents;
    }

    public void setDocuments(Set<Documents> documents) {
        this.documents = documents;
    }

    public Set<Documents> getSamples() {
        return samples;
    }

    public void setSamples(Set<Documents> samples) {
        this.samples = samples;
    }

    public Set<Subscribers> getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(Set<Subscribers> subscribers) {
        this.subscribers = subscribers;
    }

    public Set<ConfigCollectionFeatures> getConfigCollectionFeatures() {
        return configCollectionFeatures;
    }

    public void setConfigCollectionFeatures(
            Set<ConfigCollectionFeatures> configCollectionFeatures) {
        this.configCollectionFeatures = configCollectionFeatures;
    }

    public Set<ConfigCollectionRedirect> getRedirects() {
        return redirects;
    }

    public void setRedirects(Set<ConfigCollectionRedirect> redirects) {
        this.redirects = redirects;
    }

    /**
     * The accessors from here to the end cover the three string fields that no constructor sets.
     */
    public void setDigiCompLink(String digiCompLink) {
        this.digiCompLink = digiCompLink;
    }

    public String getDigiCompLink() {
        return digiCompLink;
    }

    public void setAuditBureau(String auditBureau) {
        this.auditBureau = auditBureau;
    }

    public String getAuditBureau() {
        return auditBureau;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }
}
