/*
 * Describes one brand tied to an ITEM_ID: brand id and name, an active flag, height, width,
 * thumbnail image and price. All are kept as Strings and passed through unchanged.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class BrandBean implements Serializable{
	
	private String BRAND_ID;
	private String BRAND_NAME;
	private String ITEM_ID;
	/**
	 * IS_ACTIVE is text, so callers must compare it to the exact values the data holds. A null
	 * value matches none of them.
	 */
	private String IS_ACTIVE;
	private String HEIGHT;
	private String WIDTH;
	private String THUMBNAIL_IMAGE;
	/**
	 * PRICE, HEIGHT and WIDTH are text, so arithmetic needs parsing first, for example new
	 * BigDecimal("12.50"). An empty value throws NumberFormatException.
	 */
	private String PRICE;
	
	

	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	public String getBRAND_ID() {
		return BRAND_ID;
	}
	public void setBRAND_ID(String bRAND_ID) {
		BRAND_ID = bRAND_ID;
	}
	public String getBRAND_NAME() {
		return BRAND_NAME;
	}
	public void setBRAND_NAME(String bRAND_NAME) {
		BRAND_NAME = bRAND_NAME;
	}
	public String getITEM_ID() {
		return ITEM_ID;
	}
	public void setITEM_ID(String iTEM_ID) {
		ITEM_ID = iTEM_ID;
	}
	public String getIS_ACTIVE() {
		return IS_ACTIVE;
	}
	public void setIS_ACTIVE(String iS_ACTIVE) {
		IS_ACTIVE = iS_ACTIVE;
	}
	public String getHEIGHT() {
		return HEIGHT;
	}
	public void setHEIGHT(String hEIGHT) {
		HEIGHT = hEIGHT;
	}
	public String getWIDTH() {
		return WIDTH;
	}
	public void setWIDTH(String wIDTH) {
		WIDTH = wIDTH;
	}
	public String getTHUMBNAIL_IMAGE() {
		return THUMBNAIL_IMAGE;
	}
	public void setTHUMBNAIL_IMAGE(String tHUMBNAIL_IMAGE) {
		THUMBNAIL_IMAGE = tHUMBNAIL_IMAGE;
	}

}
