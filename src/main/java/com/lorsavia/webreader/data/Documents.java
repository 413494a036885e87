/*
 * Serializable bean for a document that holds its ids, titles, location, pages and page links,
 * collections, templates and many configuration sets. Most members simply store or return the
 * value given. A few helpers pick one entry out of a set: getBranding, getInitialSetting,
 * getUiLanguage and getCollection return the first element in iteration order, or null.
 * getCollectionId caches the collection it finds, and the two getConfigDocumentSubscribe overloads
 * search the subscription entries by authentication type id or by name. Collections are returned
 * by reference, so a caller that changes them changes this document.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A document with its pages and its configuration.
 */
public class Documents implements Serializable {
	public static final String TITLE_UNKNOWN = "TITLE_UNKNOWN";

	private int documentId;

	private int lorsaviaId;

	private String referenceName;

	private ConfigFiles configFile;
	private String location;
	private String title;

	/**
	 * Cached result of getCollection(), filled lazily by getCollectionId().
	 */
	private Collections collection = null;

	/**
	 * A HashSet, so when there are several collections, the "first" one chosen by getCollection
	 * depends on hash order unless the setter supplies an ordered set.
	 */
	private Set<Collections> collections = new HashSet<Collections>(0);

	private String url;
	private String basename;

	private DocumentTypes documentType;
	private String editionType;
	private String edition;

	private Date digitalPublishDate;
	private String documentDescription;
	private Date modified;

	private Set<Templates> templates = new HashSet<Templates>(0);
	/**
	 * The configuration sets default to LinkedHashSet, so their iteration follows insertion order;
	 * setters may replace them with any Set.
	 */
	private Set<ConfigDocumentFeatures> configDocumentFeatures = new LinkedHashSet<ConfigDocumentFeatures>();
	private Set<ConfigNavigatorFeatures> configNavigatorFeatures = new LinkedHashSet<ConfigNavigatorFeatures>(
			0);
	private Set<ConfigPageviewerFeatures> configPageviewerFeatures = new LinkedHashSet<ConfigPageviewerFeatures>(
			0);
	private Set<ConfigDocumentStyle> documentStyles = new LinkedHashSet<ConfigDocumentStyle>();

	/**
	 * pages, currentPages and documentPages are held independently; nothing in this class keeps
	 * them consistent with each other.
	 */
	private List<Pages> pages = new ArrayList<Pages>(0);

	private Set<Pages> currentPages = new HashSet<Pages>(0);

	private List<ConfigPopupcards> popupcards = new ArrayList<ConfigPopupcards>(); 

	private List<DocumentArticle> articles = new ArrayList<DocumentArticle>(0);

	/** DocumentInitialSettings **/
	private Set<ConfigDocumentInitialSettings> initialSettings; 

	/**
	 * brandings and uiLanguages, like initialSettings above, start null rather than empty, so
	 * their getters may return null until set.
	 */
	private Set<ConfigNavigatorBranding> brandings;
	private Set<ConfigDocumentUiLanguage> uiLanguages;

	private Set<SubscriberAccess> subscriberAccess = new HashSet<SubscriberAccess>(0);

	private Set<ConfigDocumentSubscribe> configDocumentSubscribe = new LinkedHashSet<ConfigDocumentSubscribe>();
	
	private Set<ConfigDocumentReferrerAuthentication> configDocumentReferrerAuthentication = new LinkedHashSet<ConfigDocumentReferrerAuthentication>();

	private List<ConfigTocFeatures> configTocFeatures = new ArrayList<ConfigTocFeatures>(0);

	private List<ZoomLevels> zoomLevels = new ArrayList<ZoomLevels>(0);

	private List<DocumentPages> documentPages = new ArrayList<DocumentPages>(0);

	/** getters and setters **/

	public String getBasename() {
		return basename;
	}

	/**
	 * Returns the first branding in iteration order, or null when the set is null or empty.
	 */
	public ConfigNavigatorBranding getBranding() {
		if (brandings != null && !brandings.isEmpty()) {
			return brandings.iterator().next();
		}
		return null;
	}

	public Set<ConfigNavigatorBranding> getBrandings() {
		return brandings;
	}

	// returns either null or the first collection
	public Collections getCollection() {
		// Returns the first element of whatever set is currently held; with more than one
		// collection, callers cannot rely on which one comes back.
		if (getCollections() == null || getCollections().isEmpty()) {
			return null;
		} else {
			return ((Collections) getCollections().iterator().next());
		}
	}

	/**
	 * <p/>
	 * Id of the document's collection, 0 when there is none.<br/>
	 * <code>int collectionId</code>
	 */
	public int getCollectionId() {
		// Once a collection is found it stays cached, even if setCollections later changes the
		// set; when none is found the field stays null, so the lookup repeats on the next call.
		if (this.collection == null) {
			this.collection = getCollection();
		}

		if (null == this.collection) {
			// With no collections, the result is 0 rather than an exception.
			return 0;
		}
		return this.collection.getCollectionId();
	}

	public Set<Collections> getCollections() {
		return collections;
	}

	public Set<ConfigDocumentFeatures> getConfigDocumentFeatures() {
		return this.configDocumentFeatures;
	}

	public Set<ConfigDocumentReferrerAuthentication> getConfigDocumentReferrerAuthentication() {
		return this.configDocumentReferrerAuthentication;
	}

	public Set<ConfigDocumentSubscribe> getConfigDocumentSubscribe() {
		return configDocumentSubscribe;
	}

	
	
	/**
	 * Compares the authentication type id stored in each entry's key; the first match in iteration
	 * order wins, and null means no entry matched.
	 */
	public ConfigDocumentSubscribe getConfigDocumentSubscribe(int authenticationTypeId) {
		for(ConfigDocumentSubscribe subscribe: configDocumentSubscribe){
			if(subscribe.getId().getAuthenticationTypeId() == authenticationTypeId)
			{
				return subscribe;
			}
		}
		return null;
	}

	/**
	 * Entries that have a configured authentication type name must equal the argument exactly,
	 * which is case-sensitive. Entries without a type, or without a name, match only "cookie".
	 * Example: with entries [no type, "ip"], the argument "ip" skips the first and returns the
	 * second, while "cookie" returns the first.
	 */
	public ConfigDocumentSubscribe getConfigDocumentSubscribe(String authenticationType) {
		for(ConfigDocumentSubscribe subscribe: configDocumentSubscribe){
			if(subscribe.getAuthenticationType() != null 
					&& subscribe.getAuthenticationType().getAuthenticationType() != null)
			{
				String configAuthType = subscribe.getAuthenticationType().getAuthenticationType();
				
				// equals with a null argument is false, so a null argument never matches a
				// configured name.
				if(!configAuthType.equals(authenticationType))
					continue;
			}
			// without a configured authentication type the entry counts as the cookie type
			else if(!authenticationType.equals("cookie"))
				continue;
			
			// Reached only by a matching entry, so the first match in iteration order is returned.
			return subscribe;
		}
		return null;
	}

	public ConfigFiles getConfigFile() {
		return configFile;
	}

	public Set<ConfigNavigatorFeatures> getConfigNavigatorFeatures() {
		return this.configNavigatorFeatures;
	}

	public Set<ConfigPageviewerFeatures> getConfigPageviewerFeatures() {
		return this.configPageviewerFeatures;
	}

	public List<ConfigTocFeatures> getConfigTocFeatures() {
		return this.configTocFeatures;
	}

	public Set<Pages> getCurrentPages() {
		return this.currentPages;
	}

	public Date getDigitalPublishDate() {
		return this.digitalPublishDate;
	}

	public String getDocumentDescription() {
		return documentDescription;
	}

	public int getDocumentId() {
		return this.documentId;
	}

	public List<DocumentPages> getDocumentPages() {
		return this.documentPages;
	}

	public Set<ConfigDocumentStyle> getDocumentStyles() {
		return this.documentStyles;
	}

	public DocumentTypes getDocumentType() {
		return documentType;
	}

	public String getEdition() {
		return this.edition;
	}

	public String getEditionType() {
		return this.editionType;
	}

	/**
	 * Returns the first initial setting in iteration order, or null when the set is null or empty.
	 */
	public ConfigDocumentInitialSettings getInitialSetting() {
		if (initialSettings != null && !initialSettings.isEmpty()) {
			return initialSettings.iterator().next();
		}
		return null;
	}

	public Set<ConfigDocumentInitialSettings> getInitialSettings() {
		return initialSettings;
	}

	public String getLocation() {
		return location;
	}

	public Date getModified() {
		return modified;
	}

	public List<Pages> getPages() {
		return this.pages;
	}

	public List<ConfigPopupcards> getPopupcards() {
		return this.popupcards;
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public Set<SubscriberAccess> getSubscriberAccess() {
		return this.subscriberAccess;
	}

	public Set<Templates> getTemplates() {
		return this.templates;
	}

	public int getLorsaviaId() {
		return this.lorsaviaId;
	}

	public String getTitle() {
		return title;
	}

	// returns either null or the first ui language
	public ConfigDocumentUiLanguage getUiLanguage() {
		if (uiLanguages != null && !uiLanguages.isEmpty()) {
			return uiLanguages.iterator().next();
		}
		return null;
	}

	public Set<ConfigDocumentUiLanguage> getUiLanguages() {
		return uiLanguages;
	}

	public String getUrl() {
		return url;
	}

	public List<ZoomLevels> getZoomLevels() {
		return this.zoomLevels;
	}

	public void setBasename(String basename) {
		this.basename = basename;
	}

	public void setBrandings(Set<ConfigNavigatorBranding> brandings) {
		this.brandings = brandings;
	}

	/**
	 * This does not clear the cached collection field, so getCollectionId can keep returning the
	 * id of a collection from the earlier set.
	 */
	public void setCollections(Set<Collections> collections) {
		this.collections = collections;
	}

	public void setConfigDocumentFeatures(Set<ConfigDocumentFeatures> configDocumentFeatures) {
		this.configDocumentFeatures = configDocumentFeatures;
	}

	public void setConfigDocumentReferrerAuthentication(Set<ConfigDocumentReferrerAuthentication> cdra) {
		this.configDocumentReferrerAuthentication = cdra;
	}

	public void setConfigDocumentSubscribe(Set<ConfigDocumentSubscribe> subscribe) {
		this.configDocumentSubscribe = subscribe;
	}

	public void setConfigFile(ConfigFiles configFile) {
		this.configFile = configFile;
	}

	public void setConfigNavigatorFeatures(Set<ConfigNavigatorFeatures> configNavigatorFeatures) {
		this.configNavigatorFeatures = configNavigatorFeatures;
	}

	public void setConfigPageviewerFeatures(Set<ConfigPageviewerFeatures> configPageviewerFeatures) {
		this.configPageviewerFeatures = configPageviewerFeatures;
	}

	public void setConfigTocFeatures(List<ConfigTocFeatures> configTocSettings) {
		this.configTocFeatures = configTocSettings;
	}

	public void setCurrentPages(Set<Pages> currentPages) {
		this.currentPages = currentPages;
	}

	public void setDigitalPublishDate(Date digitalPublishDate) {
		this.digitalPublishDate = digitalPublishDate;
	}

	public void setDocumentDescription(String documentDescription) {
		this.documentDescription = documentDescription;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public void setDocumentPages(List<DocumentPages> documentPages) {
		this.documentPages = documentPages;
	}

	public void setDocumentStyles(Set<ConfigDocumentStyle> documentStyle) {
		this.documentStyles = documentStyle;
	}

	public void setDocumentType(DocumentTypes documentType) {
		this.documentType = documentType;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public void setEditionType(String editionType) {
		this.editionType = editionType;
	}

	public void setInitialSettings(Set<ConfigDocumentInitialSettings> intitialSettings) {
		this.initialSettings = intitialSettings;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setPages(List<Pages> pages) {
		this.pages = pages;
	}

	public void setPopupcards(List<ConfigPopupcards> popupcards) {
		this.popupcards = popupcards;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setSubscriberAccess(Set<SubscriberAccess> value) {
		this.subscriberAccess = value;
	}

	public void setTemplates(Set<Templates> templates) {
		this.templates = templates;
	}

	public void setLorsaviaId(int lorsaviaId) {
		this.lorsaviaId = lorsaviaId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUiLanguages(Set<ConfigDocumentUiLanguage> uiLanguages) {
		this.uiLanguages = uiLanguages;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setZoomLevels(List<ZoomLevels> zoomLevels) {
		this.zoomLevels = zoomLevels;
	}
	
	
	public void setArticles(List<DocumentArticle> articles) {
		this.articles = articles;
	}
	public List<DocumentArticle> getArticles() {
		return this.articles;
	}

	/**
	 * Declared after the methods, but this is an ordinary field that backs getShortTitle and
	 * setShortTitle.
	 */
	private String shortTitle;
}
