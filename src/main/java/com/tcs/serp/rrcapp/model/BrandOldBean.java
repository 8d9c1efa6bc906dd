/*
 * Holds only an item id, brand id and brand name as Strings. Unlike BrandBean, it does not
 * implement Serializable.
 */
package com.tcs.serp.rrcapp.model;

public class BrandOldBean {
	
	private String ITEM_ID;
	private String BRAND_ID;
	private String BRAND_NAME;
	public String getITEM_ID() {
		return ITEM_ID;
	}
	public void setITEM_ID(String iTEM_ID) {
		ITEM_ID = iTEM_ID;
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
	

}
