/*
 * A Serializable record for one VOA with its name, mobile, designation and district, mandal and
 * village ids and names, all as strings. Only voID, voaName and voCIFLoanAmount have getters; the
 * other fields are write-only here.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VOAData implements Serializable {

	private String voID;
	private String voaName;
	private String voaMobile;
	private String designation;
	private String districtID;
	private String districtName;
	private String mandalID;
	private String mandalName;
	private String villageID;
	private String villageName;
	/**
	 * Kept as the raw string. Parsing it, and handling empty or non-numeric text, is left to the
	 * caller.
	 */
	private String voCIFLoanAmount;

	public String getVoID() {
		return voID;
	}

	public void setVoID(String voID) {
		this.voID = voID;
	}

	public String getVoaName() {
		return voaName;
	}

	public void setVoaName(String voaName) {
		this.voaName = voaName;
	}

	public void setVoaMobile(String voaMobile) {
		this.voaMobile = voaMobile;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setDistrictID(String districtID) {
		this.districtID = districtID;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setMandalID(String mandalID) {
		this.mandalID = mandalID;
	}

	public void setMandalName(String mandalName) {
		this.mandalName = mandalName;
	}

	public void setVillageID(String villageID) {
		this.villageID = villageID;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	public String getVoCIFLoanAmount() {
		return voCIFLoanAmount;
	}

	public void setVoCIFLoanAmount(String voCIFLoanAmount) {
		this.voCIFLoanAmount = voCIFLoanAmount;
	}

}
