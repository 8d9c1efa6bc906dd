/*
 * Describes one item as four strings: an id, a name, units and an active flag, reached only
 * through unchecked getters and setters. IS_ACTIVE is text, and the class gives no boolean meaning
 * to any value, so callers decide which strings count as active.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class ItemBean implements Serializable{
	
	private String ITEM_ID;
	private String ITEM_NAME;
	private String UNITS;
	private String IS_ACTIVE;
	
	
	public String getITEM_ID() {
		return ITEM_ID;
	}
	public void setITEM_ID(String iTEM_ID) {
		ITEM_ID = iTEM_ID;
	}
	public String getITEM_NAME() {
		return ITEM_NAME;
	}
	public void setITEM_NAME(String iTEM_NAME) {
		ITEM_NAME = iTEM_NAME;
	}
	public String getUNITS() {
		return UNITS;
	}
	public void setUNITS(String uNITS) {
		UNITS = uNITS;
	}
	public String getIS_ACTIVE() {
		return IS_ACTIVE;
	}
	public void setIS_ACTIVE(String iS_ACTIVE) {
		IS_ACTIVE = iS_ACTIVE;
	}
	

}
