/*
 * Builds the view form of a popup card attached to a page. The constructor copies the close-button
 * position and module type from the ConfigPopupcards record and turns each of its links into an
 * inner PopupLink. Most getters delegate straight to that record, with defaults for name and type.
 * Popup geometry is scaled on every call against the owning Page's adjusted size. Each PopupLink
 * scales its geometry once, at construction, against the popup's scaled size. Building a link
 * whose href is "close" marks the popup closable.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.ConfigPopupcardLinks;
import com.lorsavia.webreader.data.ConfigPopupcards;
import com.lorsavia.webreader.util.DataWrapper;
import com.lorsavia.webreader.util.ScaleUtils;
import com.lorsavia.webreader.util.StringPattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Popup implements Serializable {

    private static final long serialVersionUID = 2551395397609243413L;

    private ConfigPopupcards popupcard;
    private Page page;

    /**
     * PopupLink is a non-static inner class, so each one also holds a reference to the Popup that
     * created it.
     */
    private List<PopupLink> links = new ArrayList<Popup.PopupLink>();
    
    private boolean closable = false;
    private String closeButtonPosition;
    private String moduleType = "";

    /**
     * page must be non-null for the geometry getters. A null popupcard leaves the links empty,
     * closeButtonPosition null and moduleType "", but every getter that delegates to the card then
     * throws NullPointerException.
     */
    public Popup(ConfigPopupcards popupcard, Page page, String u1) {
        this.popupcard = popupcard;
        this.page = page;

        // Reset before the links are built, because building a "close" link sets it back to true;
        // resetting after the loop would undo that.
        this.closable = false;

        if (popupcard != null) {
            for (ConfigPopupcardLinks link : popupcard.getLinks()) {
                // The PopupLink constructor calls getPopupName, getW and getH on this popup, so
                // popupcard and page must already be assigned above this loop.
                PopupLink popupLink = new PopupLink(link, u1, this);
                this.links.add(popupLink);
            }
            closeButtonPosition = popupcard.getCloseButtonPosition();
            // Replaces the "" default with the card's own value.
            moduleType = popupcard.getModuleType();
        }
    }
    
    public int getAutoplay() {
        return popupcard.getAutoplay();
    }

    public String getBgcolor() {
        return popupcard.getBgcolor();
    }

    public String getBorder() {
        return popupcard.getBorder();
    }

    public String getCloseButton() {
        return popupcard.getCloseButton();
    }

    public String getCloseButtonBgcolor() {
        return popupcard.getCloseButtonBgcolor();
    }

    public String getCloseButtonImg() {
        return popupcard.getCloseButtonImg();
    }

    public int getFlashversion() {
        return popupcard.getFlashversion();
    }

    public float getH() {
        // Scales the card height against the page's adjusted height. The flag passed in is the
        // card's scale-to-page setting.
        return ScaleUtils.scaleDimensionByPage(popupcard.getH(), this
                .getPage().getAdjH(), this.isScaleToPage());
    }

    public List<PopupLink> getLinks() {
        return links;
    }

    public Page getPage() {
        return page;
    }

    public int getPopupcardId() {
        return popupcard.getPopupcardId();
    }

    public String getPopupName() {
        // Without a name the popup is called "brc_w". That name also ends up in the href of any
        // close link.
        return popupcard.getPopupName() == null ? "brc_w" : popupcard.getPopupName();
    }

    public String getPopupType() {
        return popupcard.getPopupType() == null ? "" : popupcard.getPopupType();
    }

    public String getPreviewimg() {
        return popupcard.getPreviewimg();
    }

    public Boolean getReverse() {
        return popupcard.getReverse();
    }

    public String getSrc() {
        String src = popupcard.getSrc();
        
        // A source starting with ../include is rewritten to start with /include
        if(src.startsWith("../include")) {
            // replaceFirst treats "../include" as a regex in which each dot matches any character.
            // Since startsWith has already confirmed the literal prefix, the match is at index 0,
            // so "../include/a.html" becomes "/include/a.html". A null src throws at startsWith.
            src = src.replaceFirst("../include", "/include");
        }
        
        return src;
    }

    public String getTitle() {
        return popupcard.getTitle();
    }

    public float getW() {
        // Width, like height, is scaled only when scale-to-page is on, so an anchored but unscaled
        // popup keeps its size.
        return ScaleUtils.scaleDimensionByPage(popupcard.getW(), this
                .getPage().getAdjW(), this.isScaleToPage());
    }

    public float getX() {
        // Position is scaled when the card is either scaled or anchored to the page. Anchoring
        // therefore moves the popup with the page without resizing it.
        return ScaleUtils.scaleDimensionByPage(popupcard.getX(), this.getPage()
                .getAdjW(), this.isScaleToPage() || this.isAnchorToPage());
    }

    public float getY() {
        return ScaleUtils.scaleDimensionByPage(popupcard.getY(), this.getPage()
                .getAdjH(), this.isScaleToPage() || this.isAnchorToPage());
    }

    public boolean isAnchorToPage() {
        return DataWrapper.getBoolean(popupcard.getAnchorToPage());
    }

    public boolean isClosable() {
        return closable;
    }

    public boolean isScaleToPage() {
        return DataWrapper.getBoolean(popupcard.getScaleToPage());
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }
    
    public String getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(String closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }
    
    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Built only in the enclosing constructor, where parent is the same popup as Popup.this. The
     * name and closable flag go through Popup.this, and the coordinates go through parent.
     */
    public class PopupLink implements Serializable {

        private static final long serialVersionUID = -4051974420594161656L;

        private ConfigPopupcardLinks popupLink;
        private String alt;
        private String href;
        private String target;
        private float x;
        private float y;
        private float w;
        private float h;

        public PopupLink(ConfigPopupcardLinks popupcardLink, String u1, Popup parent) {
            this.popupLink = popupcardLink;
            this.alt = popupLink.getAlt();
            // A missing alt becomes "" so templates always get a string.
            if (this.alt == null) {
                this.alt = "";
            }
            this.href = popupLink.getId().getHref();
            
            // The match ignores case, so "Close" also produces a close link. For popup name
            // "brc_w" the result is javascript:closePopup(&quot;brc_w&quot;), with an empty target
            // and no u1 substitution.
            if ("close".equalsIgnoreCase(this.href)) {
                // Quotes are written as &quot; entities. Marking the parent closable lets it know
                // it has a close link.
                this.href = "javascript:closePopup(&quot;"
                        + Popup.this.getPopupName() + "&quot;)";
                Popup.this.closable = true;
                this.target = "";
            } else {
                // Every other link opens in "_blank". Placeholders are filled from u1 only when u1
                // is non-empty; otherwise href keeps them as they are.
                this.target = "_blank";
                if (DataWrapper.isNotEmpty(u1)) {
                    this.href = StringPattern.replaceWithPattern(StringPattern.u1Pattern, this.href, u1);
                    this.href = StringPattern.replaceWithPattern(StringPattern.trackingPattern, this.href, u1);
                }
            }
            // A null href becomes "" so templates always get a string.
            if (this.href == null) {
                this.href = "";
            }
            // x and w are scaled against the popup's scaled width, and y and h against its scaled
            // height. The values are computed once here and do not follow later changes to the
            // card.
            this.x = ScaleUtils.scaleDimensionByPage(popupLink.getX(), parent.getW(),  parent.isScaleToPage());
            this.y = ScaleUtils.scaleDimensionByPage(popupLink.getY(), parent.getH(), parent.isScaleToPage());
            this.w = ScaleUtils.scaleDimensionByPage(popupLink.getW(), parent.getW(), parent.isScaleToPage());
            this.h = ScaleUtils.scaleDimensionByPage(popupLink.getH(), parent.getH(), parent.isScaleToPage());

        }

        public String getAlt() {
            return alt;
        }

        public float getH() {
            return h;
        }

        public String getHref() {
            return href;
        }

        public String getTarget() {
            return target;
        }

        public float getW() {
            return w;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

    }
}
