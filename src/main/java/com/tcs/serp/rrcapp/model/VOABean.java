/*
 * A Serializable holder for one VOA's id, names, mobile, Aadhaar number and gender. Gender can be
 * set but has no getter, and the mobile and Aadhaar strings are stored without any format check.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VOABean implements Serializable {

	private String voID;
	private String voName;
	private String voAadharName;
	private String mobileNo;
	private String aadharNo;
	private String gender;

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

	public String getVoAadharName() {
		return voAadharName;
	}

	public void setVoAadharName(String voAadharName) {
		this.voAadharName = voAadharName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAadharNo() {
		return aadharNo;
	}

	public void setAadharNo(String aadharNo) {
		this.aadharNo = aadharNo;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
