/*
 * Holds one item row as 14 text fields. They combine item data such as id, name, units, brand and
 * price with quantities, member, SHG and VO ids, and a member name. Only plain getters and setters
 * exist. Nothing is computed or validated, so numbers stay strings and no relation among the
 * quantity fields is enforced.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the members alters the computed one and breaks
 * reading older serialized instances.
 */
public class ItemOldBean implements Serializable{

	/**
	 * Price is kept as text, so "12.5" and "12.50" differ under String.equals even though they
	 * denote the same amount.
	 */
	private String PRICE;
	private String ITEM_ID;
	private String ITEM_NAME;
	private String UNITS;
	private String BRAND_ID;
	private String QUANTITY;
	private String BRAND_NAME;
	/**
	 * QUANTITY, SUPPLIED_QUANTITY and RECSUP_QUANTITY are separate strings. Setting one never
	 * updates another.
	 */
	private String SUPPLIED_QUANTITY;
	private String VO_ID;
	private String SHG_ID;
	private String MEMBER_ID;
	private String RECSUP_QUANTITY;
	/**
	 * This is a text flag whose values are not defined here. Introspection keeps its property name
	 * as IS_Item_received because of the two leading capitals.
	 */
	private String IS_Item_received;
	private String MEMBER_NAME;
	
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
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
	public String getQUANTITY() {
		return QUANTITY;
	}
	public void setQUANTITY(String qUANTITY) {
		QUANTITY = qUANTITY;
	}
	public String getSUPPLIED_QUANTITY() {
		return SUPPLIED_QUANTITY;
	}
	public void setSUPPLIED_QUANTITY(String sUPPLIED_QUANTITY) {
		SUPPLIED_QUANTITY = sUPPLIED_QUANTITY;
	}
	public String getVO_ID() {
		return VO_ID;
	}
	public void setVO_ID(String vO_ID) {
		VO_ID = vO_ID;
	}
	public String getSHG_ID() {
		return SHG_ID;
	}
	public void setSHG_ID(String sHG_ID) {
		SHG_ID = sHG_ID;
	}
	public String getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
	public String getMEMBER_NAME() {
		return MEMBER_NAME;
	}
	public void setMEMBER_NAME(String mEMBER_NAME) {
		MEMBER_NAME = mEMBER_NAME;
	}
	public String getRECSUP_QUANTITY() {
		return RECSUP_QUANTITY;
	}
	public void setRECSUP_QUANTITY(String rECSUP_QUANTITY) {
		RECSUP_QUANTITY = rECSUP_QUANTITY;
	}
	public String getIS_Item_received() {
		return IS_Item_received;
	}
	public void setIS_Item_received(String iS_Item_received) {
		IS_Item_received = iS_Item_received;
	}
	

	
	
}
