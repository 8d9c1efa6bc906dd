/*
 * Carries one member's loan and installment state as text. This covers member and VO identity,
 * project and activity names, loan amount, rate, installment count, grounded date, totals,
 * balances, the current installment and amounts paid. Each setter stores its String exactly as
 * given, and the class computes nothing. Totals, balances and paid sums are only as consistent as
 * the caller makes them. The class does not implement Serializable, so Java object serialization
 * of an instance throws NotSerializableException.
 */
package com.tcs.serp.rrcapp.model;

public class CIFLoanBean {
	
	private String memberID;
	private String memberName;
	private String projectType;
	private String activityName;
	private String subactivityName;
	/**
	 * loanAmount is not used to derive any other field. For example, setting it to "12000" leaves
	 * totalAmount, totalInterest and both balances unchanged.
	 */
	private String loanAmount;
	private String MCP_CC_ID;
	private String MCP_APM_ID;
	private String aadhar;
	/**
	 * Counts and rates are text and must be parsed before use, for example Integer.parseInt("12")
	 * for noOfInstallments. Their format and rounding are whatever the caller stored.
	 */
	private String noOfInstallments;
	private String rateOfInterest;
	/**
	 * groundedDate and installmentDate are plain strings, so no date format is enforced.
	 * String.compareTo on them compares characters, not dates, so "9/1" orders after "10/1".
	 */
	private String groundedDate;
	private String totalAmount;
	private String totalInterest;
	private String loanBalanceAmount;
	private String loanBalanceInterest;
	private String currentInstallmentAmt;
	private String currentInstallmentInterest;
	/**
	 * installmentNo is independent of noOfInstallments. Nothing keeps it between 1 and that count.
	 */
	private String installmentNo;
	private String paidAmount;
	private String paidInterest;
	/**
	 * paidTotalAmount is stored, not summed. After setPaidAmount("1000") and
	 * setPaidInterest("50"), it still holds its old value; a caller that wants it to read "1050"
	 * must call setPaidTotalAmount.
	 */
	private String paidTotalAmount;
	private String voID;
	private String voName;
	private String installmentDate;
	
	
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
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getSubactivityName() {
		return subactivityName;
	}
	public void setSubactivityName(String subactivityName) {
		this.subactivityName = subactivityName;
	}
	public String getLoanAmount() {
		return loanAmount;
	}
	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}
	public String getMCP_CC_ID() {
		return MCP_CC_ID;
	}
	public void setMCP_CC_ID(String mCP_CC_ID) {
		MCP_CC_ID = mCP_CC_ID;
	}
	public String getMCP_APM_ID() {
		return MCP_APM_ID;
	}
	public void setMCP_APM_ID(String mCP_APM_ID) {
		MCP_APM_ID = mCP_APM_ID;
	}
	public String getAadhar() {
		return aadhar;
	}
	public void setAadhar(String aadhar) {
		this.aadhar = aadhar;
	}
	public String getNoOfInstallments() {
		return noOfInstallments;
	}
	public void setNoOfInstallments(String noOfInstallments) {
		this.noOfInstallments = noOfInstallments;
	}
	public String getRateOfInterest() {
		return rateOfInterest;
	}
	public void setRateOfInterest(String rateOfInterest) {
		this.rateOfInterest = rateOfInterest;
	}
	public String getGroundedDate() {
		return groundedDate;
	}
	public void setGroundedDate(String groundedDate) {
		this.groundedDate = groundedDate;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getTotalInterest() {
		return totalInterest;
	}
	public void setTotalInterest(String totalInterest) {
		this.totalInterest = totalInterest;
	}
	public String getLoanBalanceAmount() {
		return loanBalanceAmount;
	}
	public void setLoanBalanceAmount(String loanBalanceAmount) {
		this.loanBalanceAmount = loanBalanceAmount;
	}
	public String getLoanBalanceInterest() {
		return loanBalanceInterest;
	}
	public void setLoanBalanceInterest(String loanBalanceInterest) {
		this.loanBalanceInterest = loanBalanceInterest;
	}
	public String getCurrentInstallmentAmt() {
		return currentInstallmentAmt;
	}
	public void setCurrentInstallmentAmt(String currentInstallmentAmt) {
		this.currentInstallmentAmt = currentInstallmentAmt;
	}
	public String getCurrentInstallmentInterest() {
		return currentInstallmentInterest;
	}
	public void setCurrentInstallmentInterest(String currentInstallmentInterest) {
		this.currentInstallmentInterest = currentInstallmentInterest;
	}
	public String getInstallmentNo() {
		return installmentNo;
	}
	public void setInstallmentNo(String installmentNo) {
		this.installmentNo = installmentNo;
	}
	public String getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}
	public String getPaidInterest() {
		return paidInterest;
	}
	public void setPaidInterest(String paidInterest) {
		this.paidInterest = paidInterest;
	}
	public String getPaidTotalAmount() {
		return paidTotalAmount;
	}
	public void setPaidTotalAmount(String paidTotalAmount) {
		this.paidTotalAmount = paidTotalAmount;
	}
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
	public String getInstallmentDate() {
		return installmentDate;
	}
	public void setInstallmentDate(String installmentDate) {
		this.installmentDate = installmentDate;
	}
	
}
