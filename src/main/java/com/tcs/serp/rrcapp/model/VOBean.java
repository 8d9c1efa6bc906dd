/*
 * A Serializable holder for a VO id and name with getters, plus a ccId that can be set but not
 * read back here.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VOBean implements Serializable {

	private String voId;
	private String voName;
	private String ccId;

	public String getVoId() {
		return voId;
	}

	public void setVoId(String voId) {
		this.voId = voId;
	}

	public String getVoName() {
		return voName;
	}

	public void setVoName(String voName) {
		this.voName = voName;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

}
