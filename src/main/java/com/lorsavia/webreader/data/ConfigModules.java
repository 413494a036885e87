/*
 * Serializable, mutable holder of settings tied to one popup card id: a module type string, a
 * nullable show-controls flag, and header and footer image and alt strings plus a footer URL. It
 * has only the implicit no-argument constructor, so every value is filled in through its setter,
 * and each getter returns the stored value as is.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigModules implements Serializable {
	
	/**
	 * Primitive, so an instance whose id was never set reports 0 rather than null.
	 */
	private int popupcardId;
	private String moduleType;
	/**
	 * Boxed, so null (never set) stays distinct from false; unboxing the getter's result into a
	 * boolean throws NullPointerException when it is null.
	 */
	private Boolean showControls;
	private String headerImage;
	private String headerAlt;
	private String footerImage;
	private String footerAlt;
	private String footerUrl;
	
	public int getPopupcardId() {
		return popupcardId;
	}
	
	public void setPopupcardId(int popupcardId) {
		this.popupcardId = popupcardId;
	}
	
	public String getModuleType() {
		return moduleType;
	}
	
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
	
	public Boolean getShowControls () {
		return showControls;
	}
	
	public void setShowControls (Boolean showControls) {
		this.showControls = showControls;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getHeaderAlt() {
		return headerAlt;
	}

	public void setHeaderAlt(String headerAlt) {
		this.headerAlt = headerAlt;
	}

	public String getFooterImage() {
		return footerImage;
	}

	public void setFooterImage(String footerImage) {
		this.footerImage = footerImage;
	}

	public String getFooterAlt() {
		return footerAlt;
	}

	public void setFooterAlt(String footerAlt) {
		this.footerAlt = footerAlt;
	}

	public String getFooterUrl() {
		return footerUrl;
	}

	public void setFooterUrl(String footerUrl) {
		this.footerUrl = footerUrl;
	}	
	
}
