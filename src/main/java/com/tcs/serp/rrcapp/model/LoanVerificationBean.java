/*
 * Holds one loan verification record as 16 strings with plain accessors. It carries district,
 * mandal, VO, SHG and member ids, project, purpose and activity ids with their descriptions,
 * amount, installments, approval status and identity fields. No method validates or derives
 * anything, so an id and its description are set separately and can disagree. It does not
 * implement Serializable, so Java serialization of an instance fails with
 * NotSerializableException.
 */
package com.tcs.serp.rrcapp.model;

public class LoanVerificationBean {
	
	private String District_ID;
	private String Mandal_ID;
	private String VO_ID;
	private String SHG_ID;
	private String Member_ID;
	/**
	 * Each of these three ids has a matching description field below; setting an id leaves its
	 * description untouched.
	 */
	private String Project_Type_ID;
	private String Loan_Purpose_ID;
	private String Activity_ID;
	private String Loan_Amount;
	/**
	 * Approval status is free text with no defined values in this class, so comparisons must match
	 * the exact stored string.
	 */
	private String Approval_Status;
	/**
	 * Biometric and Aadhar values are ordinary strings. Whatever the setter receives, the getter
	 * returns unchanged, with no masking or formatting.
	 */
	private String Member_Biometric;
	private String Installments;
	private String Aadhar;
	private String Project_Description;
	private String Activity_Description;
	private String Loan_Purpose_Description;
	public String getDistrict_ID() {
		return District_ID;
	}
	public void setDistrict_ID(String district_ID) {
		District_ID = district_ID;
	}
	public String getMandal_ID() {
		return Mandal_ID;
	}
	public void setMandal_ID(String mandal_ID) {
		Mandal_ID = mandal_ID;
	}
	/**
	 * Introspection keeps VO_ID as the property name because its first two letters are capitals,
	 * whereas getDistrict_ID yields district_ID.
	 */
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
	public String getMember_ID() {
		return Member_ID;
	}
	public void setMember_ID(String member_ID) {
		Member_ID = member_ID;
	}
	public String getProject_Type_ID() {
		return Project_Type_ID;
	}
	public void setProject_Type_ID(String project_Type_ID) {
		Project_Type_ID = project_Type_ID;
	}
	public String getLoan_Purpose_ID() {
		return Loan_Purpose_ID;
	}
	public void setLoan_Purpose_ID(String loan_Purpose_ID) {
		Loan_Purpose_ID = loan_Purpose_ID;
	}
	public String getActivity_ID() {
		return Activity_ID;
	}
	public void setActivity_ID(String activity_ID) {
		Activity_ID = activity_ID;
	}
	public String getLoan_Amount() {
		return Loan_Amount;
	}
	public void setLoan_Amount(String loan_Amount) {
		Loan_Amount = loan_Amount;
	}
	public String getApproval_Status() {
		return Approval_Status;
	}
	public void setApproval_Status(String approval_Status) {
		Approval_Status = approval_Status;
	}
	public String getMember_Biometric() {
		return Member_Biometric;
	}
	public void setMember_Biometric(String member_Biometric) {
		Member_Biometric = member_Biometric;
	}
	public String getInstallments() {
		return Installments;
	}
	public void setInstallments(String installments) {
		Installments = installments;
	}
	public String getAadhar() {
		return Aadhar;
	}
	public void setAadhar(String aadhar) {
		Aadhar = aadhar;
	}
	public String getProject_Description() {
		return Project_Description;
	}
	public void setProject_Description(String project_Description) {
		Project_Description = project_Description;
	}
	public String getActivity_Description() {
		return Activity_Description;
	}
	public void setActivity_Description(String activity_Description) {
		Activity_Description = activity_Description;
	}
	public String getLoan_Purpose_Description() {
		return Loan_Purpose_Description;
	}
	public void setLoan_Purpose_Description(String loan_Purpose_Description) {
		Loan_Purpose_Description = loan_Purpose_Description;
	}

}
