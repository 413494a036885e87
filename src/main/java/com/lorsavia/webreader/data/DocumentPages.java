package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.List;

/** 
 * DocumentPages class acting as a link between a document and the pages of the
 * document.
 */
public class DocumentPages implements Serializable {

	/**
	 * The composite id is independent of document and page; setting one does not update the
	 * others.
	 */
	private DocumentPagesId id;
	private Documents document;
	/**
	 * Null after either constructor; every getter that delegates to Pages throws
	 * NullPointerException until setPage has been called.
	 */
	private Pages page;
	/**
	 * 0 with the no-argument constructor; getPageNumber returns this value unchanged.
	 */
	private int readingOrder;
	private String folio;
	
	public DocumentPages() {};
	
	public DocumentPages(DocumentPagesId id, int readingOrder, String folio) {
		this.id = id;
		this.readingOrder = readingOrder;
		this.folio = folio;
	}

	public Documents getDocument() {
		return document;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>List<DocumentPages> documentPages</code>
	 */
	public List<DocumentPages> getDocumentPages() {return page.getDocumentPages();}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>String filename</code>
	 */
	public String getFilename() {return page.getFilename();}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>float h</code>
	 */
	public float getH() {
		return page.getH();
	}

	public DocumentPagesId getId() {
		return id;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>List<Links> links</code>
	 */
	public List<Links> getLinks() {return page.getLinks();}

	public Pages getPage() {
		return page;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>int pageId</code>
	 */
	public int getPageId() {return page.getPageId();}

	/* Page number refers to the document page reading order */
	public int getPageNumber() {
		return this.readingOrder;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>List<ConfigPopupcards> popupcards</code>
	 */
	public List<ConfigPopupcards> getPopupcards() {
		return page.getPopupcards();
	}

	public int getReadingOrder() {
		return readingOrder;
	}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>String title</code>
	 */
	public String getTitle() {return page.getTitle();}

	/**
	 * <p/>
	 * <font color="#FF0000" size="+1">Delegate to Pages</font><br/>
	 * <code>float w</code>
	 */
	public float getW() {
		return page.getW();
	}

	public void setDocument(Documents document) {
		this.document = document;
	}

	public void setId(DocumentPagesId id) {
		this.id = id;
	}

	public void setPage(Pages page) {
		this.page = page;
	}

	public void setReadingOrder(int readingOrder) {
		this.readingOrder = readingOrder;
	}

	/**
	 * Equal when the pages are equal and the reading order matches; id, document and folio are
	 * ignored. Throws NullPointerException when this object's page is null, and returns false for
	 * a null argument.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof DocumentPages))
            return false;
        DocumentPages documentPages = (DocumentPages) obj;

        return page.equals(documentPages.getPage()) && readingOrder == documentPages.getReadingOrder();
    }

	/**
	 * From the same page and reading order as equals, so equal objects hash alike.
	 */
	public int hashCode() {
        return 31 * page.hashCode() + readingOrder;
    }
}
