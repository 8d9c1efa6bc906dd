/*
 * Describes one shg: its name and id, an eligibility flag, leader name, loan amount, Aadhar value
 * and member count. All are Strings with plain getters and setters and no checks.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class SHGBean implements Serializable {
	private String shgName;
	private String shgId;
	/**
	 * Eligibility, like member count below, is text rather than a boolean or int. Nothing here
	 * rejects a value like "abc", so whoever reads these fields must parse them.
	 */
	private String is_Eligible;
	private String SHG_Leader_Name;
	private String loan_amount;
	private String SHG_Aadhar;
	private String SHG_Member_Count;

	public String getShgId() {
		return shgId;
	}

	public void setShgId(String shgId) {
		this.shgId = shgId;
	}

	public String getShgName() {
		return shgName;
	}

	public void setShgName(String shgName) {
		this.shgName = shgName;
	}

	public String getIs_Eligible() {
		return is_Eligible;
	}

	public void setIs_Eligible(String is_Eligible) {
		this.is_Eligible = is_Eligible;
	}

	public String getSHG_Leader_Name() {
		return SHG_Leader_Name;
	}

	public void setSHG_Leader_Name(String sHG_Leader_Name) {
		SHG_Leader_Name = sHG_Leader_Name;
	}

	public String getSHG_Aadhar() {
		return SHG_Aadhar;
	}

	public void setSHG_Aadhar(String sHG_Aadhar) {
		SHG_Aadhar = sHG_Aadhar;
	}

	public String getSHG_Member_Count() {
		return SHG_Member_Count;
	}

	public void setSHG_Member_Count(String sHG_Member_Count) {
		SHG_Member_Count = sHG_Member_Count;
	}

	public String getLoan_amount() {
		return loan_amount;
	}

	public void setLoan_amount(String loan_amount) {
		this.loan_amount = loan_amount;
	}

}
