/*
 * A Serializable pair of a reason id and a reason name, both plain strings with a getter and a
 * setter and no checks.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class ReasonMaster implements Serializable {

	private String reasonID;
	private String reasonName;

	public String getReasonID() {
		return reasonID;
	}

	public void setReasonID(String reasonID) {
		this.reasonID = reasonID;
	}

	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

}
