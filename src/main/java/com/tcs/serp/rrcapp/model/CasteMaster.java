/*
 * Pairs a caste code with its description as two Strings, with no check that they match. The class
 * does not implement Serializable.
 */
package com.tcs.serp.rrcapp.model;

public class CasteMaster {

	private String casteCode;

	private String casteDescription;

	public String getCasteCode() {
		return casteCode;
	}

	public void setCasteCode(String casteCode) {
		this.casteCode = casteCode;
	}

	public String getCasteDescription() {
		return casteDescription;
	}

	public void setCasteDescription(String casteDescription) {
		this.casteDescription = casteDescription;
	}

}
