/*
 * Holds one member's phone and app details as Strings: VO, SHG, member and family ids, name,
 * phone, a smartphone value, an installed value and a family count. The installed value has two
 * accessor pairs over one field, so either pair sees what the other writes.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class ArogyaSethuMember implements Serializable  {
	private String voId;
	private String shgId;
	private String memberId;
	private String memberName;
	private String familyId;
	/**
	 * This field is read by getIsArogyaSethuInstalled and isArogyaSethuInstalled, and written by
	 * setIsArogyaSethuInstalled and setArogyaSethuInstalled. Because isArogyaSethuInstalled
	 * returns a String, JavaBeans introspection treats only the get form as its getter.
	 */
	private String isArogyaSethuInstalled;
	private String smartPhone;
	/**
	 * The family count is stored as text, so a value such as "3" must be parsed before any
	 * arithmetic.
	 */
	private String noOfFamilyCount;
	private String memberPhone;
	
	public String getVoId() {
		return voId;
	}
	public void setVoId(String voId) {
		this.voId = voId;
	}
	public String getShgId() {
		return shgId;
	}
	public void setShgId(String shgId) {
		this.shgId = shgId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getNoOfFamilyCount() {
		return noOfFamilyCount;
	}
	public void setNoOfFamilyCount(String noOfFamilyCount) {
		this.noOfFamilyCount = noOfFamilyCount;
	}
	public String getIsArogyaSethuInstalled() {
		return isArogyaSethuInstalled;
	}
	public void setIsArogyaSethuInstalled(String isArogyaSethuInstalled) {
		this.isArogyaSethuInstalled = isArogyaSethuInstalled;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberPhone() {
		return memberPhone;
	}
	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}
	public String isArogyaSethuInstalled() {
		return isArogyaSethuInstalled;
	}
	public void setArogyaSethuInstalled(String isArogyaSethuInstalled) {
		this.isArogyaSethuInstalled = isArogyaSethuInstalled;
	}
	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getSmartPhone() {
		return smartPhone;
	}
	public void setSmartPhone(String smartPhone) {
		this.smartPhone = smartPhone;
	}
}
