/*
 * Holds one line of a demand as 14 text fields and shares DEMAND_ID, MEMBER_ID and RETAIL_ID with
 * DemandBean. The item and brand are carried by both id and name. There are only getters and
 * setters, with no parsing, validation or derived values. Quantities and price stay strings, so
 * any total such as quantity times price must be computed by the caller after conversion.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the members change, which
 * breaks deserialization of older serialized instances.
 */
public class DemandItemBean implements Serializable{
	
	private String DEMAND_ID;
	private String MEMBER_ID;
	private String RETAIL_ID;
	private String ITEM_ID;
	private String BRAND_ID;
	private String ITEM_NAME;
	private String BRAND_NAME;
	/**
	 * Demanded, supplied and RECSUP quantities are stored independently with no check relating
	 * them. For example, DEMAND_QUANT "10" and SUP_QUANTITY "12" are both kept as given.
	 */
	private String DEMAND_QUANT;
	private String TXN_STATUS;
	private String SUP_QUANTITY;
	private String PRICE;
	private String RECSUP_QUANTITY;
	/**
	 * IS_Item_received and DEMAND_FLAG are free-text flags. The class defines no allowed values,
	 * so comparisons must match the exact string the writer used.
	 */
	private String IS_Item_received;
	private String DEMAND_FLAG;
	
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	public String getDEMAND_ID() {
		return DEMAND_ID;
	}
	public void setDEMAND_ID(String dEMAND_ID) {
		DEMAND_ID = dEMAND_ID;
	}
	public String getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
	public String getRETAIL_ID() {
		return RETAIL_ID;
	}
	public void setRETAIL_ID(String rETAIL_ID) {
		RETAIL_ID = rETAIL_ID;
	}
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
	public String getITEM_NAME() {
		return ITEM_NAME;
	}
	public void setITEM_NAME(String iTEM_NAME) {
		ITEM_NAME = iTEM_NAME;
	}
	public String getBRAND_NAME() {
		return BRAND_NAME;
	}
	public void setBRAND_NAME(String bRAND_NAME) {
		BRAND_NAME = bRAND_NAME;
	}
	public String getDEMAND_QUANT() {
		return DEMAND_QUANT;
	}
	public void setDEMAND_QUANT(String dEMAND_QUANT) {
		DEMAND_QUANT = dEMAND_QUANT;
	}
	public String getTXN_STATUS() {
		return TXN_STATUS;
	}
	public void setTXN_STATUS(String tXN_STATUS) {
		TXN_STATUS = tXN_STATUS;
	}
	public String getSUP_QUANTITY() {
		return SUP_QUANTITY;
	}
	public void setSUP_QUANTITY(String sUP_QUANTITY) {
		SUP_QUANTITY = sUP_QUANTITY;
	}
	public String getRECSUP_QUANTITY() {
		return RECSUP_QUANTITY;
	}
	public void setRECSUP_QUANTITY(String rECSUP_QUANTITY) {
		RECSUP_QUANTITY = rECSUP_QUANTITY;
	}
	/**
	 * The name starts with two capitals, so introspection keeps the property as IS_Item_received,
	 * not iS_Item_received.
	 */
	public String getIS_Item_received() {
		return IS_Item_received;
	}
	public void setIS_Item_received(String iS_Item_received) {
		IS_Item_received = iS_Item_received;
	}
	public String getDEMAND_FLAG() {
		return DEMAND_FLAG;
	}
	public void setDEMAND_FLAG(String dEMAND_FLAG) {
		DEMAND_FLAG = dEMAND_FLAG;
	}

}
