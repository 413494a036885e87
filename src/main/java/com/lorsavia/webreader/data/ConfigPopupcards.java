/*
 * Serializable configuration record for one popup card: its document and pages, position and size,
 * preview and playback settings, page-view counters, close-button styling, links, access types,
 * and web, mobile and soft-delete flags. Apart from getSrc, every accessor only reads or writes
 * its field. getSrc is the one derived value: it returns the stored src unless the card's
 * popupType is "module" and src is blank, and in that case it builds a URL from the document's URL
 * and the card id, so such a card needs its document set first.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup Cards Configuration
 */
public class ConfigPopupcards implements Serializable {

    /**
     * Popup card ID.
     */
    private Integer popupcardId;
    /**
     * Associated Document.
     */
    private Documents document;
    /**
     * Associated Pages.
     */
    private List<Pages> pages;
    /**
     * Source. For "module" popups without a source, getSrc builds the module URL instead.
     */
    private String src;
    /**
     * X Position
     */
    private float x;
    /**
     * Y Position
     */
    private float y;
    /**
     * Height Dimension
     */
    private float h;
    /**
     * Width Dimension
     */
    private float w;
    private String u1;
    /**
     * Auto start Flash
     */
    private int autoplay;
    /**
     * Preview image.
     */
    private String previewimg;
    /**
     * Flash version.
     */
    private int flashversion;
    /**
     * The Current Popup Type, e.g. "module".
     */
    private String popupType;
    /**
     * Re-activate the popup after a page view has passed the defined number of counts.
     */
    private Integer repeatAfterPageViews;
    /**
     * Waits defined counts of pages before trying to display the popup.
     */
    private Integer showOnPageView;
    /**
     * Number of times to show the popup.
     */
    private Integer repeatMax;
    /**
     * Background Color.
     */
    private String bgcolor;
    /**
     * HTML Border.
     */
    private String border;
    /**
     * Used to display the close button.
     */
    private String closeButton;
    /**
     * Close Button Image name.
     */
    private String closeButtonImg;
    /**
     * Background Color of the Button.
     */
    private String closeButtonBgcolor;
    /**
     * Wrapper Boolean that stays null unless the full constructor or setReverse assigns it.
     */
    private Boolean reverse;
    /**
     * If true, scale the Popup card to the Page.
     */
    private Boolean scaleToPage;
    /**
     * Title to display.
     */
    private String title;
    /**
     * A Name for the Popup.
     */
    private String popupName;
    /**
     * If true, Anchor the popup card to the Page.
     */
    private Boolean anchorToPage;
    /**
     * Links in the PopupCard.
     */
    private List<ConfigPopupcardLinks> links = new ArrayList<ConfigPopupcardLinks>();
    /**
     * Access Control for Users.
     */
    private List<AccessTypes> access;
    /**
     * Whether the Popup Card is enabled for the mobile app.
     */
    private Boolean mobileApp;
    /**
     * Neither constructor sets this, so it stays null until setCloseButtonPosition is called.
     */
    private String closeButtonPosition;
    /**
     * Whether the popup is enabled on the web. Wrapper type so it can be null.
     */
    private Boolean web = true;
    /**
     * Soft Flag for Marking something deleted
     */
    private boolean deleted = false;

    /**
     * Separate from popupType: getSrc tests popupType, not this field, when deciding whether to
     * build a module URL.
     */
    private String moduleType;


    /**
     * popupcardId and the other reference fields stay null, except links, which starts as an empty
     * ArrayList, and web, which starts true; deleted starts false and every numeric field starts
     * at 0.
     */
    public ConfigPopupcards() {
    }


    /**
     * Copies every field except pages, links, access, mobileApp, closeButtonPosition, web, deleted
     * and moduleType, which keep their initial values; the int popupcardId is boxed into the
     * Integer field.
     */
    public ConfigPopupcards(int popupcardId, Documents document, String src, float x, float y, float h, float w,
                            String u1, int autoplay, String previewimg, int flashversion,
                            String popupType, Integer repeatAfterPageViews, Integer showOnPageView, Integer repeatMax,
                            String bgcolor, String border, String closeButton, String closeButtonImg,
                            String closeButtonBgcolor, Boolean reverse, Boolean scaleToPage, String title,
                            String popupName, Boolean anchorToPage) {
        this.popupcardId = popupcardId;
        this.document = document;
        this.src = src;
        this.x = x;
        this.y = y;
        this.h = h;
        this.w = w;
        this.u1 = u1;
        this.autoplay = autoplay;
        this.previewimg = previewimg;
        this.flashversion = flashversion;
        this.popupType = popupType;
        this.repeatAfterPageViews = repeatAfterPageViews;
        this.showOnPageView = showOnPageView;
        this.repeatMax = repeatMax;
        this.bgcolor = bgcolor;
        this.border = border;
        this.closeButton = closeButton;
        this.closeButtonImg = closeButtonImg;
        this.closeButtonBgcolor = closeButtonBgcolor;
        this.reverse = reverse;
        this.scaleToPage = scaleToPage;
        this.title = title;
        this.popupName = popupName;
        this.anchorToPage = anchorToPage;
    }


    /**
     * Leaves document and popupType null, so getSrc returns src as stored for cards built this way
     * until setPopupType and setDocument are called.
     */
    public ConfigPopupcards(int popupcardId, String src, float x, float y, float h, float w, int autoplay,
                            String previewimg, int flashversion) {
        this.popupcardId = popupcardId;
        this.src = src;
        this.x = x;
        this.y = y;
        this.h = h;
        this.w = w;
        this.autoplay = autoplay;
        this.previewimg = previewimg;
        this.flashversion = flashversion;
    }


    /**
     * Null for a card made by the empty constructor until setPopupcardId runs, so unboxing the
     * result to int can throw NullPointerException.
     */
    public Integer getPopupcardId() {
        return this.popupcardId;
    }

    /**
     * Takes int, so this setter can never put the id back to null.
     */
    public void setPopupcardId(int popupcardId) {
        this.popupcardId = popupcardId;
    }

    public Documents getDocument() {
        return this.document;
    }

    public void setDocument(Documents document) {
        this.document = document;
    }

    /**
     * No initializer, so this is null until setPages is called.
     */
    public List<Pages> getPages() {
        return this.pages;
    }

    public void setPages(List<Pages> pages) {
        this.pages = pages;
    }

    /**
     * For example, a "module" card with src "  ", id 42 and a document URL u returns u +
     * "/Module.action?popupcardId=42", while a non-module card with null src returns null.
     */
    public String getSrc() {
        // Parsed as (src has non-blank text) || (popupType is not "module"). A null popupType is
        // not "module", and the comparison with "module" is case-sensitive.
        if ((src != null) && !(src.trim().equals("")) || (!"module".equals(this.popupType))) {
            // Hands back the raw field, so a non-module card can still yield null or blank text
            // here.
            return src;
        }
        else {
            // Calls getUrl on document, which throws NullPointerException if document is null; a
            // null popupcardId is concatenated as the text "null".
            return document.getUrl() + "/Module.action?popupcardId=" + this.popupcardId;
        }
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getH() {
        return this.h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public float getW() {
        return this.w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public String getU1() {
        return this.u1;
    }

    public void setU1(String u1) {
        this.u1 = u1;
    }

    public int getAutoplay() {
        return this.autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public String getPreviewimg() {
        return this.previewimg;
    }

    public void setPreviewimg(String previewimg) {
        this.previewimg = previewimg;
    }

    public int getFlashversion() {
        return this.flashversion;
    }

    public void setFlashversion(int flashversion) {
        this.flashversion = flashversion;
    }

    public String getPopupType() {
        return this.popupType;
    }

    /**
     * getSrc compares this value to "module" exactly, so any difference in case or spacing leaves
     * the stored src being returned.
     */
    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public Integer getRepeatAfterPageViews() {
        return this.repeatAfterPageViews;
    }

    public void setRepeatAfterPageViews(Integer repeatAfterPageViews) {
        this.repeatAfterPageViews = repeatAfterPageViews;
    }

    public Integer getShowOnPageView() {
        return this.showOnPageView;
    }

    public void setShowOnPageView(Integer showOnPageView) {
        this.showOnPageView = showOnPageView;
    }

    public Integer getRepeatMax() {
        return this.repeatMax;
    }

    public void setRepeatMax(Integer repeatMax) {
        this.repeatMax = repeatMax;
    }

    public String getBgcolor() {
        return this.bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getBorder() {
        return this.border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getCloseButton() {
        return this.closeButton;
    }

    public void setCloseButton(String closeButton) {
        this.closeButton = closeButton;
    }

    public String getCloseButtonImg() {
        return this.closeButtonImg;
    }

    public void setCloseButtonImg(String closeButtonImg) {
        this.closeButtonImg = closeButtonImg;
    }

    public String getCloseButtonBgcolor() {
        return this.closeButtonBgcolor;
    }

    public void setCloseButtonBgcolor(String closeButtonBgcolor) {
        this.closeButtonBgcolor = closeButtonBgcolor;
    }

    public Boolean getReverse() {
        return this.reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    public Boolean getScaleToPage() {
        return this.scaleToPage;
    }

    public void setScaleToPage(Boolean scaleToPage) {
        this.scaleToPage = scaleToPage;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPopupName() {
        return this.popupName;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public Boolean getAnchorToPage() {
        return this.anchorToPage;
    }

    public void setAnchorToPage(Boolean anchorToPage) {
        this.anchorToPage = anchorToPage;
    }

    /**
     * Returns the field's own list, so adding to it changes this card; it is non-null unless
     * setLinks is passed null.
     */
    public List<ConfigPopupcardLinks> getLinks() {
        return this.links;
    }

    public void setLinks(List<ConfigPopupcardLinks> links) {
        this.links = links;
    }

    /**
     * Unlike links, access has no initializer, so it is null until setAccess is called.
     */
    public List<AccessTypes> getAccess() {
        return access;
    }

    public void setAccess(List<AccessTypes> access) {
        this.access = access;
    }

    public void setMobileApp(Boolean mobileApp) {
        this.mobileApp = mobileApp;
    }

    public Boolean getMobileApp() {
        return mobileApp;
    }

    public String getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(String closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    /**
     * web starts true, but this accepts null, after which getWeb returns null.
     */
    public void setWeb(Boolean web) {
        this.web = web;
    }

    public Boolean getWeb() {
        return web;
    }

    /**
     * Takes a Boolean while the field is a primitive, so passing null throws NullPointerException
     * on unboxing.
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Never null, because the primitive field defaults to false.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleType() {
        return moduleType;
    }


}
