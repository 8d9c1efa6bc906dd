/*
 * Groups one member's loan repayment details as ten strings behind plain accessors. It covers
 * member, project and activity ids, loan type, account number, amount, installments, outstanding
 * balance and Emi_Amount. Unlike several sibling beans, it does not implement Serializable, so
 * writing an instance through Java serialization throws NotSerializableException.
 */
package com.tcs.serp.rrcapp.model;

public class LoanRepaymentBean {
	
	private String Member_ID;
	private String Project_ID;
	private String Loan_Type;
	/**
	 * The account number as a string keeps leading zeros, such as "00123", that a numeric type
	 * would drop.
	 */
	private String Loan_Account_No;
	/**
	 * Loan_Amount, Installments, Outstanding and Emi_Amount are independent. A loan of "12000"
	 * over "12" installments does not fill Emi_Amount with 1000 here, so each must be set
	 * explicitly.
	 */
	private String Loan_Amount;
	private String Installments;
	private String Outstanding;
	private String Emi_Amount;
	private String Activity_ID;
	private String Activity_Description;
	public String getMember_ID() {
		return Member_ID;
	}
	public void setMember_ID(String member_ID) {
		Member_ID = member_ID;
	}
	public String getProject_ID() {
		return Project_ID;
	}
	public void setProject_ID(String project_ID) {
		Project_ID = project_ID;
	}
	public String getLoan_Type() {
		return Loan_Type;
	}
	public void setLoan_Type(String loan_Type) {
		Loan_Type = loan_Type;
	}
	public String getLoan_Account_No() {
		return Loan_Account_No;
	}
	public void setLoan_Account_No(String loan_Account_No) {
		Loan_Account_No = loan_Account_No;
	}
	public String getLoan_Amount() {
		return Loan_Amount;
	}
	public void setLoan_Amount(String loan_Amount) {
		Loan_Amount = loan_Amount;
	}
	public String getInstallments() {
		return Installments;
	}
	public void setInstallments(String installments) {
		Installments = installments;
	}
	public String getOutstanding() {
		return Outstanding;
	}
	public void setOutstanding(String outstanding) {
		Outstanding = outstanding;
	}
	public String getEmi_Amount() {
		return Emi_Amount;
	}
	public void setEmi_Amount(String emi_Amount) {
		Emi_Amount = emi_Amount;
	}
	public String getActivity_ID() {
		return Activity_ID;
	}
	public void setActivity_ID(String activity_ID) {
		Activity_ID = activity_ID;
	}
	public String getActivity_Description() {
		return Activity_Description;
	}
	public void setActivity_Description(String activity_Description) {
		Activity_Description = activity_Description;
	}

}
