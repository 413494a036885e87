package com.lorsavia.eds.view;

/**
 * Container class for a CT link declared inside an ES email.
 * Holds the key information used to del/replace a link as well
 * as a few key values that we are interested in.
 */
public class Clickthroughs {
	boolean valid = true;
	private int lineNumber;
	private int mailingId;
	private int urlId;
	private String u1;
	private String redirectUrl;
	private String redirectParams = "";
	private String[] redirectParamNames;
	private String[] remainingVals;
	private String qstringTemplate;

	public Clickthroughs() {
	}
	
	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getMailingId() {
		return mailingId;
	}
	
	public void setMailingId(int id) {
		this.mailingId = id;
	}
	
	public int getUrlId() {
		return urlId;
	}
	
	public void setUrlId(int urlId) {
		this.urlId = urlId;
	}

	public String getU1() {
		return u1;
	}

	public boolean isValid() {
		return valid;
	}
	
	public void setValid(boolean v) {
		this.valid = v;
	}
	
	public void setUrl(String url) {
		redirectUrl = url;
	}
	
	public String getRedirectUrl() {
		return redirectUrl;
	}
	
	public String getRedirectParams() {
		return redirectParams;
	}
	
	/**
	 * Original template string that appeared on the link line
	 * photos.asp@/user//MailingID##PARAM##3##PARAM##
	 * 
	 */
	public String getQstringTemplate() {
		return qstringTemplate;
	}
	
	public void setQstringTemplate(String qs) {
		this.qstringTemplate = qs;
		if (qs != null) {
			// String.split drops trailing empty strings, so a template ending in "##PARAM##"
			// yields no empty trailing name.
			this.redirectParamNames = qs.split("##PARAM##");
			// remaining vals may not have been set yet.
			generateRedirectParams();
		}
	}

	public void setRemainingVals(String[] vals) {
		this.remainingVals = vals;
		// Both setters rebuild the parameters, so the template and the values can be set in either
		// order. Nothing is built until both are non-null.
		generateRedirectParams();
	}
	
	/**
	 * Pairs names with values by index and stops at the shorter array. For example, names ["a=",
	 * "&u1="] with values ["x", "y"] give "a=x&u1=y" and set u1 to "y". u1 is only assigned when a
	 * name is exactly "&u1=", and is never cleared.
	 */
	private void generateRedirectParams() {
		StringBuilder params = new StringBuilder();
		if (redirectParamNames != null && remainingVals != null) {
			// toss any extra macros
			int numParams = redirectParamNames.length;
			if (remainingVals.length < numParams)
				numParams = remainingVals.length;
			for (int id = 0; id < numParams; id++) {
				if (redirectParamNames[id].equals("&u1="))
					u1 = remainingVals[id];
				params.append(redirectParamNames[id] + remainingVals[id]);
			}
			redirectParams = params.toString();
		}
	}

	public String getRedirectUrlWithParams() {
		// The "?" is always added, so empty parameters give a URL ending in "?".
		return (redirectUrl == null) ? null : redirectUrl + '?' + getRedirectParams();
	}

}
