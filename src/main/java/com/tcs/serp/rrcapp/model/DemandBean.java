/*
 * Carries one demand as 22 text fields, each with a getter and setter and no other logic. Every
 * amount, count, date and status therefore passes through unparsed and unchecked, so callers
 * convert and validate values themselves. Each setter stores the reference it is given, null
 * included, and each getter returns it unchanged. No constructor is declared, so the implicit
 * no-argument one creates an instance with every field null, to be filled by setters.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * Serializable is implemented without a declared serialVersionUID, so the JVM computes one from
 * the class structure. Adding, removing or renaming members changes that value, and instances
 * serialized before the change then fail to deserialize with InvalidClassException.
 */
public class DemandBean implements Serializable{
	
	/**
	 * Field names mix cases. JavaBeans introspection keeps a property name as is when its first
	 * two letters are capitals, so getMEMBER_ID maps to property MEMBER_ID, while
	 * getAmount_spent_ON_Demand maps to amount_spent_ON_Demand. Anything that binds by property
	 * name must use those exact spellings.
	 */
	private String MEMBER_ID;
	private String DEMAND_ID;
	private String RETAIL_ID;
	private String NO_ITEMS;
	/**
	 * Amounts are strings, so a value such as "150.50" is neither parsed nor rounded here.
	 * Arithmetic needs an explicit conversion, which throws NumberFormatException on empty or
	 * non-numeric text.
	 */
	private String EST_AMOUNT;
	private String PAID_AMOUNT_MO;
	/**
	 * Dates are plain strings with no enforced format. Comparing them as strings orders them
	 * correctly only if every writer used the same sortable layout.
	 */
	private String DATE_OF_DEMAND;
	private String APPROVED_DATE;
	private String ACKNOWLEDGE_DATE;
	private String MNC_NAME;
	private String Amount_spent_ON_Demand;
	private String Refund_Amount;
	private String Refund_date;
	private String Refund_Mode;
	private String Received_Amount;
	private String Received_Mode;
	private String Received_date;
	/**
	 * Status and role are free text with no allowed values defined in this class, so checks must
	 * match the exact spelling and case stored.
	 */
	private String TXN_STATUS;
	private String ROLE;
	private String Mandal_id;
	private String Dist_id;
	private String geo_location;
	
	public String getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
	
	public String getDEMAND_ID() {
		return DEMAND_ID;
	}
	public void setDEMAND_ID(String dEMAND_ID) {
		DEMAND_ID = dEMAND_ID;
	}
	public String getRETAIL_ID() {
		return RETAIL_ID;
	}
	public void setRETAIL_ID(String rETAIL_ID) {
		RETAIL_ID = rETAIL_ID;
	}
	public String getNO_ITEMS() {
		return NO_ITEMS;
	}
	public void setNO_ITEMS(String nO_ITEMS) {
		NO_ITEMS = nO_ITEMS;
	}
	public String getEST_AMOUNT() {
		return EST_AMOUNT;
	}
	public void setEST_AMOUNT(String eST_AMOUNT) {
		EST_AMOUNT = eST_AMOUNT;
	}
	
	public String getPAID_AMOUNT_MO() {
		return PAID_AMOUNT_MO;
	}
	public void setPAID_AMOUNT_MO(String pAID_AMOUNT_MO) {
		PAID_AMOUNT_MO = pAID_AMOUNT_MO;
	}
	public String getAmount_spent_ON_Demand() {
		return Amount_spent_ON_Demand;
	}
	public void setAmount_spent_ON_Demand(String amount_spent_ON_Demand) {
		Amount_spent_ON_Demand = amount_spent_ON_Demand;
	}
	public String getRefund_Amount() {
		return Refund_Amount;
	}
	public void setRefund_Amount(String refund_Amount) {
		Refund_Amount = refund_Amount;
	}
	public String getRefund_date() {
		return Refund_date;
	}
	public void setRefund_date(String refund_date) {
		Refund_date = refund_date;
	}
	public String getRefund_Mode() {
		return Refund_Mode;
	}
	public void setRefund_Mode(String refund_Mode) {
		Refund_Mode = refund_Mode;
	}
	public String getReceived_Amount() {
		return Received_Amount;
	}
	public void setReceived_Amount(String received_Amount) {
		Received_Amount = received_Amount;
	}
	public String getReceived_date() {
		return Received_date;
	}
	public void setReceived_date(String received_date) {
		Received_date = received_date;
	}
	public String getReceived_Mode() {
		return Received_Mode;
	}
	public void setReceived_Mode(String received_Mode) {
		Received_Mode = received_Mode;
	}
	public String getTXN_STATUS() {
		return TXN_STATUS;
	}
	public void setTXN_STATUS(String tXN_STATUS) {
		TXN_STATUS = tXN_STATUS;
	}
	public String getROLE() {
		return ROLE;
	}
	public void setROLE(String rOLE) {
		ROLE = rOLE;
	}
	public String getMandal_id() {
		return Mandal_id;
	}
	public void setMandal_id(String mandal_id) {
		Mandal_id = mandal_id;
	}
	public String getDist_id() {
		return Dist_id;
	}
	public void setDist_id(String dist_id) {
		Dist_id = dist_id;
	}
	public String getGeo_location() {
		return geo_location;
	}
	public void setGeo_location(String geo_location) {
		// The parameter shares the field's name, so this. is required; without it the parameter
		// would be assigned to itself and the field would stay null.
		this.geo_location = geo_location;
	}
	/**
	 * Because the first two letters are capitals, the property name stays DATE_OF_DEMAND rather
	 * than being decapitalized.
	 */
	public String getDATE_OF_DEMAND() {
		return DATE_OF_DEMAND;
	}
	public void setDATE_OF_DEMAND(String dATE_OF_DEMAND) {
		DATE_OF_DEMAND = dATE_OF_DEMAND;
	}
	public String getAPPROVED_DATE() {
		return APPROVED_DATE;
	}
	public void setAPPROVED_DATE(String aPPROVED_DATE) {
		APPROVED_DATE = aPPROVED_DATE;
	}
	public String getACKNOWLEDGE_DATE() {
		return ACKNOWLEDGE_DATE;
	}
	public void setACKNOWLEDGE_DATE(String aCKNOWLEDGE_DATE) {
		ACKNOWLEDGE_DATE = aCKNOWLEDGE_DATE;
	}
	public String getMNC_NAME() {
		return MNC_NAME;
	}
	public void setMNC_NAME(String mNC_NAME) {
		MNC_NAME = mNC_NAME;
	}
	
	

}
