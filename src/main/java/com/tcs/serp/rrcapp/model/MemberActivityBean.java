/*
 * Links a member id to a major activity, a sub-activity and a loan amount, all strings with plain
 * accessors and no checks. It does not implement Serializable, so Java serialization of an
 * instance fails.
 */
package com.tcs.serp.rrcapp.model;

public class MemberActivityBean {
	
	
	private String Member_ID;
	private String MAJOR_ACTIVITY;
	private String SUB_ACTIVITY;
	private String Loan_Amount;
	public String getMember_ID() {
		return Member_ID;
	}
	public void setMember_ID(String member_ID) {
		Member_ID = member_ID;
	}
	public String getMAJOR_ACTIVITY() {
		return MAJOR_ACTIVITY;
	}
	public void setMAJOR_ACTIVITY(String mAJOR_ACTIVITY) {
		MAJOR_ACTIVITY = mAJOR_ACTIVITY;
	}
	public String getSUB_ACTIVITY() {
		return SUB_ACTIVITY;
	}
	public void setSUB_ACTIVITY(String sUB_ACTIVITY) {
		SUB_ACTIVITY = sUB_ACTIVITY;
	}
	/**
	 * The loan amount is text, so "5000" and "5000.00" are different values to String.equals.
	 */
	public String getLoan_Amount() {
		return Loan_Amount;
	}
	public void setLoan_Amount(String loan_Amount) {
		Loan_Amount = loan_Amount;
	}
	
	
}
