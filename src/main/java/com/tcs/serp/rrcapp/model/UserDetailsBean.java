/*
 * Carries one user's device, contact, role, membership, location and status details as fifteen
 * String fields with getter and setter pairs. There is no logic: Status and Status_CODE are set
 * independently, and so are the id and name pairs for mandal and district.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class UserDetailsBean implements Serializable {
	private String IMEINo;
	private String Status;
	private String MobileNo;
	private String Role;
	private String MEMBER_ID;
	private String MOID;
	private String MNC_NAME;
	/**
	 * Active state is a String, not a boolean, so any flag value is returned exactly as set, and
	 * null means it was never set.
	 */
	private String IsActive;
	private String Retail_ID;
	private String Mandal_id;
	private String Dist_id;
	private String Mandal_name;
	private String District_Name;
	private String Aadhar_No;
	/**
	 * Kept apart from Status; setting one never updates the other, so they agree only if both are
	 * set.
	 */
	private String Status_CODE;
	
	public String getStatus()
	{
		return Status;
	}

	public void setStatus(String status)
	{
		Status = status;
	}
	
	
	public String getStatus_CODE() 
	{
		return Status_CODE;
	}
	
	public void setStatus_CODE(String status_CODE)
	{
		Status_CODE = status_CODE;
	}

	public String getIMEINo() {
		return IMEINo;
	}

	public void setIMEINo(String iMEINo) {
		IMEINo = iMEINo;
	}

	/**
	 * Property names follow the accessor names, not the fields. getMobileNo yields mobileNo for
	 * the field MobileNo, while getIMEINo and getMOID keep IMEINo and MOID because their first two
	 * letters are capitals.
	 */
	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getRole() {
		return Role;
	}

	public void setRole(String role) {
		Role = role;
	}

	public String getMEMBER_ID() {
		return MEMBER_ID;
	}

	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}

	public String getMOID() {
		return MOID;
	}

	public void setMOID(String mOID) {
		MOID = mOID;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}

	public String getRetail_ID() {
		return Retail_ID;
	}

	public void setRetail_ID(String retail_ID) {
		Retail_ID = retail_ID;
	}

	public String getMandal_id() {
		return Mandal_id;
	}

	public void setMandal_id(String mandal_id) {
		Mandal_id = mandal_id;
	}

	public String getDist_id() {
		return Dist_id;
	}

	public void setDist_id(String dist_id) {
		Dist_id = dist_id;
	}

	public String getMandal_name() {
		return Mandal_name;
	}

	public void setMandal_name(String mandal_name) {
		Mandal_name = mandal_name;
	}

	public String getDistrict_Name() {
		return District_Name;
	}

	public void setDistrict_Name(String district_Name) {
		District_Name = district_Name;
	}

	public String getMNC_NAME() {
		return MNC_NAME;
	}

	public void setMNC_NAME(String mNC_NAME) {
		MNC_NAME = mNC_NAME;
	}

	public String getAadhar_No() {
		return Aadhar_No;
	}

	public void setAadhar_No(String aadhar_No) {
		Aadhar_No = aadhar_No;
	}

}
