/*
 * Holds one work entry as an id with English and Telugu descriptions, all Strings set through
 * plain accessors. The two descriptions are independent, so either can be null while the other is
 * filled.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VillageWorkBean implements Serializable {
	private String Work_ID;
	private String Work_Description;
	private String Work_Description_Telugu;

	public String getWork_ID() {
		return Work_ID;
	}

	public void setWork_ID(String work_ID) {
		Work_ID = work_ID;
	}

	public String getWork_Description() {
		return Work_Description;
	}

	public void setWork_Description(String work_Description) {
		Work_Description = work_Description;
	}

	public String getWork_Description_Telugu() {
		return Work_Description_Telugu;
	}

	public void setWork_Description_Telugu(String work_Description_Telugu) {
		Work_Description_Telugu = work_Description_Telugu;
	}
}
