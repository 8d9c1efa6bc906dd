/*
 * Holds one reason entry as a serial number plus English and Telugu text, each a String with plain
 * accessors. The two texts are set separately, and neither is filled from the other.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class ReasonsBean implements Serializable {

	private String sno;
	private String reason_telugu;
	private String reason_english;

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getReason_english() {
		return reason_english;
	}

	public void setReason_english(String reason_english) {
		this.reason_english = reason_english;
	}

	public String getReason_telugu() {
		return reason_telugu;
	}

	public void setReason_telugu(String reason_telugu) {
		this.reason_telugu = reason_telugu;
	}

}
