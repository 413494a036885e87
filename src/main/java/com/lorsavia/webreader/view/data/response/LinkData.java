/*
 * Builds a serializable link description for a page view from a Links record. It copies the link's
 * id, external URL and alt text, and passes the stored X, Y, W and H through
 * ScaleUtils.scaleDimensionByZoom with the caller's ratios and padding. It also resolves which
 * reading-order page an internal link targets within the given document. The three constructors
 * differ only in ratio types, padding and rounding, and each runs setLinkAttributes first and
 * setDestPageNumber last. Setters can overwrite any value afterwards.
 */
package com.lorsavia.webreader.view.data.response;

import com.lorsavia.webreader.data.DocumentPages;
import com.lorsavia.webreader.data.Documents;
import com.lorsavia.webreader.data.Links;
import com.lorsavia.webreader.util.ScaleUtils;

import java.io.Serializable;
import java.util.List;

public class LinkData implements Serializable {
    private int linkId;
    private String link;
    private int x;
    private int y;
    private int x2;
    private int y2;
    private String alt;
    /**
     * Boxed so that "never set" can be told apart from page 0. It stays null when the link has no
     * destination page, or when none of its pages belongs to the current document.
     */
    private Integer destPageNumber;
    /**
     * No constructor touches adjW or adjH, so both read 0 until setAdjW or setAdjH is called.
     */
    private float adjW;
    private float adjH;

    public LinkData() {
    }

    public LinkData(Links links, int widthRatio, int heightRatio, int padding, Documents document) {
        // Every later step dereferences links, so this check makes the failure an
        // IllegalArgumentException instead of a NullPointerException.
        if (links == null) {
            throw new IllegalArgumentException("PageLink: links can not be null");
        }
        setLinkAttributes(links);
        // Padding shifts only the horizontal values x and x2. y and y2 are the scaled values with
        // nothing added.
        this.x = ScaleUtils.scaleDimensionByZoom(links.getX(), widthRatio) + padding;
        this.y = ScaleUtils.scaleDimensionByZoom(links.getY(), heightRatio);
        this.x2 = ScaleUtils.scaleDimensionByZoom(links.getW(), widthRatio) + padding;
        this.y2 = ScaleUtils.scaleDimensionByZoom(links.getH(), heightRatio);
        setDestPageNumber(links, document);
    }

    public LinkData(Links links, float widthRatio, float heightRatio, float padding, Documents document) {
        if (links == null) {
            throw new IllegalArgumentException("PageLink: links can not be null");
        }
        setLinkAttributes(links);
        // The cast drops the fraction after padding is added, so a scaled X of 10.6 with padding
        // 2.0 gives 12.6, stored as 12.
        this.x = (int) (ScaleUtils.scaleDimensionByZoom(links.getX(), widthRatio) + padding);
        this.y = (int) (ScaleUtils.scaleDimensionByZoom(links.getY(), heightRatio));
        this.x2 = (int) (ScaleUtils.scaleDimensionByZoom(links.getW(), widthRatio) + padding);
        this.y2 = (int) (ScaleUtils.scaleDimensionByZoom(links.getH(), heightRatio));
        setDestPageNumber(links, document);
    }

    public LinkData(Links links, float widthRatio, float heightRatio, float paddingX, float paddingY,
                    Documents document) {
        if (links == null) {
            throw new IllegalArgumentException("PageLink: links can not be null");
        }
        setLinkAttributes(links);
        // Start coordinates are floored and x2 and y2 are ceiled, so the box can only grow. With
        // scaled X 10.6, scaled W 40.2 and paddingX 2, x = floor(12.6) = 12 and x2 = ceil(42.2) =
        // 43. Unlike the other two constructors, this one also pads vertically.
        this.x = (int) Math.floor(ScaleUtils.scaleDimensionByZoom(links.getX(), widthRatio) + paddingX);
        this.y = (int) Math.floor(ScaleUtils.scaleDimensionByZoom(links.getY(), heightRatio) + paddingY);
        this.x2 = (int) Math.ceil(ScaleUtils.scaleDimensionByZoom(links.getW(), widthRatio) + paddingX);
        this.y2 = (int) Math.ceil(ScaleUtils.scaleDimensionByZoom(links.getH(), heightRatio) + paddingY);
        setDestPageNumber(links, document);
    }

    public int getX2() {
        return x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY2() {
        return y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    public void setLinkId(int linkData) {
        this.linkId = linkData;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getAlt() {
        return this.alt;
    }

    public String getLink() {
        return link;
    }

    public int getLinkId() {
        return linkId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    private void setLinkAttributes(Links links) {
        this.linkId = links.getLinkId();
        this.link = links.getExternalUrl();
        this.alt = links.getAlt();
    }

    private void setDestPageNumber(Links links, Documents document) {
        // With no destination page the field stays null, so getDestPageNumber reports -1.
        if (links.getDestinationPage() != null) {
            List<DocumentPages> destPages = links.getDestinationPage().getDocumentPages();
            // A single page entry is taken as the target without comparing its document, so
            // document is read only in the loop below.
            if (destPages.size() == 1) {
                setDestPageNumber(destPages.get(0).getReadingOrder());
            } else {
                // The first matching entry wins, and an empty page list runs no iterations.
                for (DocumentPages dp : destPages) {
                    // check which document it points to
                    // if the current document is found, set the destPageNumber to that without checking the remaining documents
                    // if the current document is not found, destPageNumber stays unset
                    if (dp.getDocument().getDocumentId() == document.getDocumentId()) {
                        setDestPageNumber(dp.getReadingOrder());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Autoboxes into the Integer field, so once this is called getDestPageNumber no longer returns
     * -1.
     */
    public void setDestPageNumber(int destPageNumber) {
        this.destPageNumber = destPageNumber;
    }

    /**
     * -1 when no destination has been set, as for a link with only an external URL.
     */
    public int getDestPageNumber() {
        return destPageNumber == null ? -1 : destPageNumber;
    }

    public float getAdjW() {
        return adjW;
    }

    public void setAdjW(float adjW) {
        this.adjW = adjW;
    }

    public float getAdjH() {
        return adjH;
    }

    public void setAdjH(float adjH) {
        this.adjH = adjH;
    }
}
