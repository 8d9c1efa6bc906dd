/*
 * Holds one member's record as text fields: ids for the member, SHG and VO, bank and nominee
 * details, activity codes and names, village, and several status values. Each field is a String
 * with its own getter and setter, and no method reads or changes any other field. Callers can
 * therefore fill and read fields in any order. No value is checked, trimmed or derived, and a
 * setter stores null or "" just as it is given.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * All fields are Strings, so Java serialization writes every one of them. No serialVersionUID is
 * declared, so the runtime computes one from the class shape. Adding, removing or retyping a field
 * therefore makes earlier serialized instances fail to deserialize.
 */
public class AasaraMemberBean implements Serializable{
	/**
	 * Accessor names copy the mixed-case field names. Under JavaBeans introspection, getSHG_ID
	 * gives the property SHG_ID but getMember_ID gives member_ID, so code that binds by property
	 * name must use those exact spellings.
	 */
	private String SHG_ID;
	private String Member_ID;
	private String Member_Name;
	private String Member_OS;
	/**
	 * Age is stored as text, so any numeric comparison must parse it first. Integer.parseInt
	 * throws NumberFormatException for values such as "42 " or "".
	 */
	private String Age;
	private String Mobile;
	private String MEMBER_UID;
	private String MEMBER_BANK_CODE;
	private String MEMBER_BRANCH_CODE;
	private String MEMBER_ACCOUNT_NO;
	private String EKYCDoneby;
	/**
	 * MEM_CURRENT_STATUS, Status and Status_Code are stored independently. Setting one of them
	 * leaves the other two as they were.
	 */
	private String MEM_CURRENT_STATUS;
	private String NOMINEE_Name;
	private String NOMINEE_MOBILE_NUM;
	private String NOMINEE_UID;
	/**
	 * The nominee's bank and branch are kept both as codes and as names. Nothing here ties a code
	 * to its name, so a caller that changes a code must also set the matching name.
	 */
	private String NOMINEE_BANK_CODE;
	private String NOMINEE_BRANCH_CODE;
	private String NOMINEE_ACCOUNT_NO;
	private String Activity_CODE;
	private String SubActivity_CODE;
	private String MEMBER_BRANCH_Name;
	private String NOMINEE_BANK_Name;
	/**
	 * The lower-case "name" ending carries into getNOMINEE_BRANCH_name and setNOMINEE_BRANCH_name,
	 * unlike getMEMBER_BRANCH_Name. Reflective or expression-language lookups must match each
	 * spelling exactly.
	 */
	private String NOMINEE_BRANCH_name;
	private String Bank;
	private String Activity_Name;
	private String SubActivity_Name;
	private String Village_ID;
	private String Village_Name;
	private String Status;
	private String Status_Code;
	private String Reason_ID;
	/**
	 * cluster_id is the only lower-case field here. Its setter is the only one that writes through
	 * this., because its parameter has the same name and would otherwise assign to itself.
	 */
	private String cluster_id;
	private String VO_ID;
	
	public String getSHG_ID() {
		return SHG_ID;
	}
	public void setSHG_ID(String sHG_ID) {
		SHG_ID = sHG_ID;
	}
	public String getMember_ID() {
		return Member_ID;
	}
	public void setMember_ID(String member_ID) {
		Member_ID = member_ID;
	}
	public String getEKYCDoneby() {
		return EKYCDoneby;
	}
	public void setEKYCDoneby(String eKYCDoneby) {
		EKYCDoneby = eKYCDoneby;
	}
	public String getMember_Name() {
		return Member_Name;
	}
	public void setMember_Name(String member_Name) {
		Member_Name = member_Name;
	}
	public String getMEMBER_UID() {
		return MEMBER_UID;
	}
	public void setMEMBER_UID(String mEMBER_UID) {
		MEMBER_UID = mEMBER_UID;
	}
	public String getMEMBER_BANK_CODE() {
		return MEMBER_BANK_CODE;
	}
	public void setMEMBER_BANK_CODE(String mEMBER_BANK_CODE) {
		MEMBER_BANK_CODE = mEMBER_BANK_CODE;
	}
	public String getMEMBER_BRANCH_CODE() {
		return MEMBER_BRANCH_CODE;
	}
	public void setMEMBER_BRANCH_CODE(String mEMBER_BRANCH_CODE) {
		MEMBER_BRANCH_CODE = mEMBER_BRANCH_CODE;
	}
	public String getMEMBER_ACCOUNT_NO() {
		return MEMBER_ACCOUNT_NO;
	}
	public void setMEMBER_ACCOUNT_NO(String mEMBER_ACCOUNT_NO) {
		MEMBER_ACCOUNT_NO = mEMBER_ACCOUNT_NO;
	}
	public String getNOMINEE_Name() {
		return NOMINEE_Name;
	}
	public void setNOMINEE_Name(String nOMINEE_Name) {
		NOMINEE_Name = nOMINEE_Name;
	}
	public String getNOMINEE_MOBILE_NUM() {
		return NOMINEE_MOBILE_NUM;
	}
	public void setNOMINEE_MOBILE_NUM(String nOMINEE_MOBILE_NUM) {
		NOMINEE_MOBILE_NUM = nOMINEE_MOBILE_NUM;
	}
	public String getMEM_CURRENT_STATUS() {
		return MEM_CURRENT_STATUS;
	}
	public void setMEM_CURRENT_STATUS(String mEM_CURRENT_STATUS) {
		MEM_CURRENT_STATUS = mEM_CURRENT_STATUS;
	}
	public String getNOMINEE_UID() {
		return NOMINEE_UID;
	}
	public void setNOMINEE_UID(String nOMINEE_UID) {
		NOMINEE_UID = nOMINEE_UID;
	}
	public String getNOMINEE_BANK_CODE() {
		return NOMINEE_BANK_CODE;
	}
	public void setNOMINEE_BANK_CODE(String nOMINEE_BANK_CODE) {
		NOMINEE_BANK_CODE = nOMINEE_BANK_CODE;
	}
	public String getNOMINEE_BRANCH_CODE() {
		return NOMINEE_BRANCH_CODE;
	}
	public void setNOMINEE_BRANCH_CODE(String nOMINEE_BRANCH_CODE) {
		NOMINEE_BRANCH_CODE = nOMINEE_BRANCH_CODE;
	}
	public String getNOMINEE_ACCOUNT_NO() {
		return NOMINEE_ACCOUNT_NO;
	}
	public void setNOMINEE_ACCOUNT_NO(String nOMINEE_ACCOUNT_NO) {
		NOMINEE_ACCOUNT_NO = nOMINEE_ACCOUNT_NO;
	}
	public String getMember_OS() {
		return Member_OS;
	}
	public void setMember_OS(String member_OS) {
		Member_OS = member_OS;
	}
	public String getActivity_CODE() {
		return Activity_CODE;
	}
	public void setActivity_CODE(String activity_CODE) {
		Activity_CODE = activity_CODE;
	}
	public String getSubActivity_CODE() {
		return SubActivity_CODE;
	}
	public void setSubActivity_CODE(String subActivity_CODE) {
		SubActivity_CODE = subActivity_CODE;
	}
	public String getMEMBER_BRANCH_Name() {
		return MEMBER_BRANCH_Name;
	}
	public void setMEMBER_BRANCH_Name(String mEMBER_BRANCH_Name) {
		MEMBER_BRANCH_Name = mEMBER_BRANCH_Name;
	}
	public String getNOMINEE_BANK_Name() {
		return NOMINEE_BANK_Name;
	}
	public void setNOMINEE_BANK_Name(String nOMINEE_BANK_Name) {
		NOMINEE_BANK_Name = nOMINEE_BANK_Name;
	}
	public String getNOMINEE_BRANCH_name() {
		return NOMINEE_BRANCH_name;
	}
	public void setNOMINEE_BRANCH_name(String nOMINEE_BRANCH_name) {
		NOMINEE_BRANCH_name = nOMINEE_BRANCH_name;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getBank() {
		return Bank;
	}
	public void setBank(String bank) {
		Bank = bank;
	}
	public String getActivity_Name() {
		return Activity_Name;
	}
	public void setActivity_Name(String activity_Name) {
		Activity_Name = activity_Name;
	}
	
	public String getSubActivity_Name() {
		return SubActivity_Name;
	}
	
	public void setSubActivity_Name(String subActivity_Name) {
		SubActivity_Name = subActivity_Name;
	}
	
	public String getVillage_ID() {
		return Village_ID;
	}
	public void setVillage_ID(String village_ID) {
		Village_ID = village_ID;
	}
	public String getVillage_Name() {
		return Village_Name;
	}
	
	public void setVillage_Name(String village_Name) {
		Village_Name = village_Name;
	}
	
	public String getAge() {
		return Age;
	}
	
	public void setAge(String age) {
		Age = age;
	}
	
	public String getStatus_Code() {
		return Status_Code;
	}
	
	public void setStatus_Code(String status_Code) {
		Status_Code = status_Code;
	}

	public String getCluster_id() {
		return cluster_id;
	}

	public void setCluster_id(String cluster_id) {
		this.cluster_id = cluster_id;
	}

	public String getVO_ID() {
		return VO_ID;
	}

	public void setVO_ID(String vO_ID) {
		VO_ID = vO_ID;
	}
	public String getReason_ID() {
		return Reason_ID;
	}
	public void setReason_ID(String reason_ID) {
		Reason_ID = reason_ID;
	}
	
	
}
