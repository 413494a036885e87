/*
 * Holds one media or popup element placed on a page. Its position and size live in the inherited
 * CoordinateData fields x, y, w and h. The fields declared here carry its URL, scaling and
 * anchoring flags, popup presentation settings, descriptive strings, and integer pdf page and
 * popup card ids. The nine-argument constructor fills the URL, the coordinates, the two page
 * flags, popupName and moduleType. The copy constructor duplicates every field declared here plus
 * the four coordinates. Everything else is reached through getters and setters that do no
 * validation.
 */
package com.lorsavia.webreader.view.data.response;

import java.io.Serializable;

public class MediaData extends CoordinateData implements Serializable {

    /**
     * The fields have no access modifier, so code in the same package can read and write them
     * directly without going through the setters.
     */
    String url;
    boolean scaleToPage;
    boolean anchorToPage;

    /**
     * These presentation fields are filled only by setters or the copy constructor. The
     * nine-argument constructor leaves the booleans false and the strings null.
     */
    boolean reversePopup;
    boolean closeButton;
    boolean autoPlay;
    String popupType;
    String closeButtonImage;
    String closeButtonPosition;
    String popupName;
    String moduleType;
    String title;
    String defaultMode;
    String folioPage;
    String previewImg;
    /**
     * Stays 0 unless setPdfPage is called or the copy constructor copies it.
     */
    int pdfPage;
    /**
     * Written only by setpopupcardId or the copy constructor, so it is 0 otherwise.
     */
    int popupcardId;

    public int getPdfPage() {
        return pdfPage;
    }

    public void setPdfPage(int pdfPage) {
        this.pdfPage = pdfPage;
    }

    /**
     * Leaves every field declared in this class at its Java default: false, null or 0.
     */
    public MediaData() {

    }

    /**
     * The float arguments go into the inherited coordinate fields. The copy constructor calls
     * floatValue on those fields, so they are object-typed and each value is boxed here.
     */
    public MediaData(String url, float x, float y, float w, float h, boolean scaleToPage, boolean anchorToPage, String popupName, String moduleType) {
        this.url = url;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.scaleToPage = scaleToPage;
        this.anchorToPage = anchorToPage;
        this.popupName = popupName;
        this.moduleType = moduleType;
    }

    // copy constructor
    public MediaData(MediaData m) {
        // x, y, w and h of m must be non-null, or floatValue throws.
        this.url = m.url;
        // Each coordinate is unboxed and wrapped in a new Float, so the copy never shares
        // coordinate objects with m. String fields are assigned by reference, which shares no
        // mutable state because Strings are immutable.
        this.x = new Float(m.x.floatValue());
        this.y = new Float(m.y.floatValue());
        this.w = new Float(m.w.floatValue());
        this.h = new Float(m.h.floatValue());
        this.scaleToPage = m.scaleToPage;
        this.anchorToPage = m.anchorToPage;
        this.reversePopup = m.reversePopup;
        this.closeButton = m.closeButton;
        this.autoPlay = m.autoPlay;
        this.popupType = m.popupType;
        this.closeButtonImage = m.closeButtonImage;
        this.closeButtonPosition = m.closeButtonPosition;
        this.popupName = m.popupName;
        this.moduleType = m.moduleType;
        this.title = m.title;
        this.defaultMode = m.defaultMode;
        this.folioPage = m.folioPage;
        this.previewImg = m.previewImg;
        this.pdfPage = m.pdfPage;
        this.popupcardId = m.popupcardId;
    }

    public boolean isScaleToPage() {
        return scaleToPage;
    }

    public void setScaleToPage(boolean scaleToPage) {
        this.scaleToPage = scaleToPage;
    }

    public boolean isAnchorToPage() {
        return anchorToPage;
    }

    public void setAnchorToPage(boolean anchorToPage) {
        this.anchorToPage = anchorToPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCloseButton() {
        return closeButton;
    }

    public void setCloseButton(boolean closeButton) {
        this.closeButton = closeButton;
    }

    public boolean isReversePopup() {
        return reversePopup;
    }

    public void setReversePopup(boolean reversePopup) {
        this.reversePopup = reversePopup;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPopupType(String popupType)
    {
        this.popupType=popupType;
    }

    public String getPopupType()
    {
        return popupType;
    }

    public String getCloseButtonImage() {
        return closeButtonImage;
    }

    public void setCloseButtonImage(String closeButtonImage) {
        this.closeButtonImage = closeButtonImage;
    }

    public String getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(String closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    public String getPopupName() {
        return popupName;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolioPage() {
        return folioPage;
    }

    public void setFolioPage(String folioPage) {
        this.folioPage = folioPage;
    }

    public String getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(String defaultMode) {
        this.defaultMode = defaultMode;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public int getPopupcardId() {
        return popupcardId;
    }

    /**
     * This is the only setter for popupcardId, and it stores the id as given with no range check.
     */
    public void setpopupcardId(int id) {
        this.popupcardId = id;
    }

}
