/*
 * Holds one row keyed by APP_ID and MEMBER_ID, with name, aadhar, caste and subcaste, age, mobile,
 * and district, mandal and village secretariat names. All are Strings, set and read independently.
 * The class does not implement Serializable.
 */
package com.tcs.serp.rrcapp.model;

public class CheyuthaMemberBean {
	private String APP_ID;
	private String MEMBER_ID;
	private String MEMBER_NAME;
    private String AADHAR;
    private String CASTE;
    private String SUBCASTE;
    /**
     * AGE and MOBILE_NO are kept as text, so leading zeros and spacing stay exactly as given. Any
     * age comparison must parse AGE first.
     */
    private String AGE;
    private String MOBILE_NO;
    private String DISTRICT_NAME;
    private String MANDAL_NAME;
    /**
     * Mappings by name must use this exact spelling, VILLAGE_SECRETRIAT_NAME, which the getter and
     * setter share.
     */
    private String VILLAGE_SECRETRIAT_NAME;
    
	public String getAPP_ID() {
		return APP_ID;
	}
	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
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
	public String getAADHAR() {
		return AADHAR;
	}
	public void setAADHAR(String aADHAR) {
		AADHAR = aADHAR;
	}
	public String getCASTE() {
		return CASTE;
	}
	public void setCASTE(String cASTE) {
		CASTE = cASTE;
	}
	public String getSUBCASTE() {
		return SUBCASTE;
	}
	public void setSUBCASTE(String sUBCASTE) {
		SUBCASTE = sUBCASTE;
	}
	public String getAGE() {
		return AGE;
	}
	public void setAGE(String aGE) {
		AGE = aGE;
	}
	public String getMOBILE_NO() {
		return MOBILE_NO;
	}
	public void setMOBILE_NO(String mOBILE_NO) {
		MOBILE_NO = mOBILE_NO;
	}
	public String getDISTRICT_NAME() {
		return DISTRICT_NAME;
	}
	public void setDISTRICT_NAME(String dISTRICT_NAME) {
		DISTRICT_NAME = dISTRICT_NAME;
	}
	public String getMANDAL_NAME() {
		return MANDAL_NAME;
	}
	public void setMANDAL_NAME(String mANDAL_NAME) {
		MANDAL_NAME = mANDAL_NAME;
	}
	public String getVILLAGE_SECRETRIAT_NAME() {
		return VILLAGE_SECRETRIAT_NAME;
	}
	public void setVILLAGE_SECRETRIAT_NAME(String vILLAGE_SECRETRIAT_NAME) {
		VILLAGE_SECRETRIAT_NAME = vILLAGE_SECRETRIAT_NAME;
	}
}
