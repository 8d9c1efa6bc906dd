/*
 * Pairs a pension id with a pension type, both Strings read and written through plain accessors,
 * with no check or lookup between them.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VillagePensionBean implements Serializable {
	private String PENSION_ID;
	private String PENSION_TYPE;

	public String getPENSION_ID() {
		return PENSION_ID;
	}

	public void setPENSION_ID(String pENSION_ID) {
		PENSION_ID = pENSION_ID;
	}

	public String getPENSION_TYPE() {
		return PENSION_TYPE;
	}

	public void setPENSION_TYPE(String pENSION_TYPE) {
		PENSION_TYPE = pENSION_TYPE;
	}
}
