/*
 * Gathers one member's row: VO and SHG ids and names, member id, name and aadhar, village, age,
 * mobile, job card and pension details, head of family, and status and eligibility values. All of
 * these are Strings passed through unchanged by plain getters and setters. Null is allowed, and no
 * field is derived from another.
 */
package com.tcs.serp.rrcapp.model;

/**
 * Unlike the Serializable beans in this package, this class does not implement Serializable.
 * Writing an instance with ObjectOutputStream throws NotSerializableException.
 */
public class ArogyaMemberData {
	private String voID;
	private String voName;
	private String shgID;
	private String shgName;
	private String memberID;
	private String memberName;
	private String aadhar;
	private String villageID;
	private String villageName;
	/**
	 * Age is stored as text, so numeric comparisons must parse it first. An empty value makes
	 * Integer.parseInt throw.
	 */
	private String age;
	private String mobile;
	private String Nregs_Jobcard_ID;
	private String Nregs_Work_Type;
	private String Pension_ID;
	private String Pension_Type;
	/**
	 * Head_of_Family and Is_Eligible are strings, not booleans. Tests must compare text, and a
	 * null value matches no constant.
	 */
	private String Head_of_Family;
	/**
	 * Status and Status_Code are independent, so setting one leaves the other unchanged.
	 */
	private String Status;
	private String Status_Code;
	private String Is_Eligible;
	
	public String getVoID() {
		return voID;
	}
	public void setVoID(String voID) {
		this.voID = voID;
	}
	public String getVoName() {
		return voName;
	}
	public void setVoName(String voName) {
		this.voName = voName;
	}
	public String getShgID() {
		return shgID;
	}
	public void setShgID(String shgID) {
		this.shgID = shgID;
	}
	public String getShgName() {
		return shgName;
	}
	public void setShgName(String shgName) {
		this.shgName = shgName;
	}
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getAadhar() {
		return aadhar;
	}
	public void setAadhar(String aadhar) {
		this.aadhar = aadhar;
	}
	public String getVillageID() {
		return villageID;
	}
	public void setVillageID(String villageID) {
		this.villageID = villageID;
	}
	public String getVillageName() {
		return villageName;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNregs_Jobcard_ID() {
		return Nregs_Jobcard_ID;
	}
	public void setNregs_Jobcard_ID(String nregs_Jobcard_ID) {
		Nregs_Jobcard_ID = nregs_Jobcard_ID;
	}
	public String getNregs_Work_Type() {
		return Nregs_Work_Type;
	}
	public void setNregs_Work_Type(String nregs_Work_Type) {
		Nregs_Work_Type = nregs_Work_Type;
	}
	public String getPension_ID() {
		return Pension_ID;
	}
	public void setPension_ID(String pension_ID) {
		Pension_ID = pension_ID;
	}
	public String getPension_Type() {
		return Pension_Type;
	}
	public void setPension_Type(String pension_Type) {
		Pension_Type = pension_Type;
	}
	public String getHead_of_Family() {
		return Head_of_Family;
	}
	public void setHead_of_Family(String head_of_Family) {
		Head_of_Family = head_of_Family;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getStatus_Code() {
		return Status_Code;
	}
	public void setStatus_Code(String status_Code) {
		Status_Code = status_Code;
	}
	public String getIs_Eligible() {
		return Is_Eligible;
	}
	public void setIs_Eligible(String is_Eligible) {
		Is_Eligible = is_Eligible;
	}
	
	
	
}
