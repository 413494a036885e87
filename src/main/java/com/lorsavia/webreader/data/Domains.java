/*
 * Represents a domain name with its id, its Pads value and the collections it serves, plus two
 * static helpers that rewrite domain URL strings into a common form.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Domains implements Serializable {
	private int domainId;
	private String domain;
	private Pads pad;
	private Set<Collections> collections = new HashSet<Collections>(0);

	public Domains() {
	}

	public Domains(int domainId, String domain) {
		this.domainId = domainId;
		this.domain = domain;
	}

	public Domains(int domainId, String domain, Set<Collections> collections) {
		this.domainId = domainId;
		this.domain = domain;
		this.collections = collections;
	}

	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	
	public void setPad(Pads pad) {
		this.pad = pad;
	}

	
	public Pads getPad() {
		return this.pad;
	}

	public Set<Collections> getCollections() {
		return collections;
	}

	public void setCollections(Set<Collections> collections) {
		this.collections = collections;
	}

	public static String normalizeVhostDomainUrl(String domainUrl) {
		domainUrl = domainUrl.startsWith("http://") ? domainUrl : "http://" + domainUrl;
		domainUrl = (!domainUrl.endsWith("/") ? domainUrl + "/" : domainUrl)
				.replaceAll(":81", "").replaceAll(":82", "").replaceAll(":3333", "");
		return domainUrl;
	}

	public static String normalizeDomainUrl(String domainUrl) {
		return  domainUrl.replaceAll("http://", "").replaceAll(":81", "").replaceAll(":82", "")
				.replaceAll(":3333", "").replaceAll("/", "");
	}
}
