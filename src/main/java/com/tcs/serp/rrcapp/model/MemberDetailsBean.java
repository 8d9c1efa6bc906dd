/*
 * Collects a member's profile as 40 string fields: VO, SHG and village ids and names, personal and
 * family details, bank details, scheme ids, activity codes, payment and ekyc data, and identity
 * numbers. Every method is a plain getter or setter with no validation or derived value. Each
 * field is therefore filled independently, and empty, null or malformed values are kept as given.
 * Lowercase camel-case fields sit beside capitalized underscore ones, which affects the property
 * names that JavaBeans introspection derives.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing any of the many fields changes the
 * computed one and makes older serialized instances unreadable.
 */
public class MemberDetailsBean implements Serializable {
	
	/**
	 * Ids are strings, which keeps leading zeros in codes such as "0012" that a numeric type would
	 * drop.
	 */
	private String  voName;
	private String  voID;
	private String  shgName;
	private String  shgID;
	private String  memberName;
	private String  memberID;
	private String  aadhar;
	private String  villageID;
	private String  villageName;
	/**
	 * age is not derived from dateOfBirth. The two are set separately and nothing keeps them
	 * consistent, so changing one does not update the other.
	 */
	private String age;
	/**
	 * A mobile number as text keeps a leading "+" or zero that numeric storage would lose.
	 */
	private String mobile;
	private String Nregs_Jobcard_ID;
	private String Nregs_Work_Type;
	private String Pension_ID;
	private String Pension_Type;
	private String Head_of_Family;
	/**
	 * Is_Eligible, Is_SHG_Leader and MEM_EXISTED are text flags with no allowed values defined
	 * here. Tests must compare against the exact strings stored, since a plain truth value is
	 * never derived.
	 */
	private String Is_Eligible;
	private String Bank;
	private String IFSC;
	private String Account_no;
	private String Bank_code;
	private String Branch_Name;
	private String Is_SHG_Leader;
	private String Member_OS;
	private String MEM_EXISTED;
	private String Activity_CODE;
	private String SubActivity_CODE;
	/**
	 * The paid amount and paid date are strings. "500" and "500.00" differ under String.equals,
	 * and the date carries whatever format the writer used.
	 */
	private String memberPaidAmount;
	private String shgPaidDate;
	private String ekycDoneBy;
	private String nomineeMemberName;
	private String nomineeUid;
	private String fatherName;
	private String caste;
	private String rationCardNo;
	private String licStatus;
	private String dateOfBirth;
	/**
	 * uid, eid, aadhar and nomineeUid are separate fields, and no link between them is enforced.
	 */
	private String uid;
	private String eid;
	private String householdID;
	
	
	

	/**
	 * Introspection maps getVoID to property voID, matching the field, and getShgID to shgID.
	 */
	public String getVoID() {
		return voID;
	}

	public void setVoID(String voID) {
		this.voID = voID;
	}

	/**
	 * @return the voName
	 */
	public String getVoName() {
		return voName;
	}

	/**
	 * @param voName the voName to set
	 */
	public void setVoName(String voName) {
		this.voName = voName;
	}

	/**
	 * @return the shgID
	 */
	public String getShgID() {
		return shgID;
	}

	/**
	 * @param shgID the shgID to set
	 */
	public void setShgID(String shgID) {
		this.shgID = shgID;
	}

	/**
	 * @return the shgName
	 */
	public String getShgName() {
		return shgName;
	}

	/**
	 * @param shgName the shgName to set
	 */
	public void setShgName(String shgName) {
		this.shgName = shgName;
	}

	
	
	

	/**
	 * @return the memberID
	 */
	public String getMemberID() {
		return memberID;
	}

	/**
	 * @param memberID the memberID to set
	 */
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	/**
	 * @return the memberName
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * @param memberName the memberName to set
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @return the aadhar
	 */
	public String getAadhar() {
		return aadhar;
	}

	/**
	 * @param aadhar the aadhar to set
	 */
	public void setAadhar(String aadhar) {
		this.aadhar = aadhar;
	}

	/**
	 * @return the villageID
	 */
	public String getVillageID() {
		return villageID;
	}

	/**
	 * @param villageID the villageID to set
	 */
	public void setVillageID(String villageID) {
		this.villageID = villageID;
	}

	/**
	 * @return the villageName
	 */
	public String getVillageName() {
		return villageName;
	}

	/**
	 * @param villageName the villageName to set
	 */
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

	/**
	 * Introspection decapitalizes this accessor to property nregs_Jobcard_ID, so the property name
	 * differs from the field Nregs_Jobcard_ID in its first letter. The same applies to Pension_ID,
	 * Head_of_Family and Bank.
	 */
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

	public String getIs_Eligible() {
		return Is_Eligible;
	}

	public void setIs_Eligible(String is_Eligible) {
		Is_Eligible = is_Eligible;
	}

	public String getBank() {
		return Bank;
	}

	public void setBank(String bank) {
		Bank = bank;
	}

	/**
	 * getIFSC keeps the property name IFSC because of its two leading capitals. getIs_Eligible
	 * gives is_Eligible and is not a boolean is-property, since it returns String and starts with
	 * get.
	 */
	public String getIFSC() {
		return IFSC;
	}

	public void setIFSC(String iFSC) {
		IFSC = iFSC;
	}

	public String getAccount_no() {
		return Account_no;
	}

	public void setAccount_no(String account_no) {
		Account_no = account_no;
	}

	public String getBank_code() {
		return Bank_code;
	}

	public void setBank_code(String bank_code) {
		Bank_code = bank_code;
	}

	public String getBranch_Name() {
		return Branch_Name;
	}

	public void setBranch_Name(String branch_Name) {
		Branch_Name = branch_Name;
	}

	public String getIs_SHG_Leader() {
		return Is_SHG_Leader;
	}

	public void setIs_SHG_Leader(String is_SHG_Leader) {
		Is_SHG_Leader = is_SHG_Leader;
	}

	public String getMember_OS() {
		return Member_OS;
	}

	public void setMember_OS(String member_OS) {
		Member_OS = member_OS;
	}

	public String getMEM_EXISTED() {
		return MEM_EXISTED;
	}

	public void setMEM_EXISTED(String mEM_EXISTED) {
		MEM_EXISTED = mEM_EXISTED;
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

	public String getMemberPaidAmount() {
		return memberPaidAmount;
	}

	public void setMemberPaidAmount(String memberPaidAmount) {
		this.memberPaidAmount = memberPaidAmount;
	}

	public String getShgPaidDate() {
		return shgPaidDate;
	}

	public void setShgPaidDate(String shgPaidDate) {
		this.shgPaidDate = shgPaidDate;
	}

	public String getEkycDoneBy() {
		return ekycDoneBy;
	}

	public void setEkycDoneBy(String ekycDoneBy) {
		this.ekycDoneBy = ekycDoneBy;
	}

	public String getNomineeMemberName() {
		return nomineeMemberName;
	}

	public void setNomineeMemberName(String nomineeMemberName) {
		this.nomineeMemberName = nomineeMemberName;
	}

	public String getNomineeUid() {
		return nomineeUid;
	}

	public void setNomineeUid(String nomineeUid) {
		this.nomineeUid = nomineeUid;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getCaste() {
		return caste;
	}

	public void setCaste(String caste) {
		this.caste = caste;
	}

	public String getRationCardNo() {
		return rationCardNo;
	}

	public void setRationCardNo(String rationCardNo) {
		this.rationCardNo = rationCardNo;
	}

	public String getLicStatus() {
		return licStatus;
	}

	public void setLicStatus(String licStatus) {
		this.licStatus = licStatus;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Introspection yields property uid here, and eid for the next pair, both matching their
	 * fields.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getHouseholdID() {
		return householdID;
	}

	/**
	 * The setter overwrites without checks, so passing null clears the household id. No other
	 * member of the class reads this field.
	 */
	public void setHouseholdID(String householdID) {
		this.householdID = householdID;
	}
	
	


	
}
