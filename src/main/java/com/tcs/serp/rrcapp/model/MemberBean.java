/*
 * A Serializable holder for one member's id, name, Aadhaar text and related ids. shgId, voId and
 * fund_name have setters but no getters here, so only serialization or this class carries them
 * onward.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class MemberBean implements Serializable {

	private String memberId;
	private String memberName;
	private String aadhar;
	private String shgId;
	private String voId;
	private String mcp_id;
	private String fund_name;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getAadhar() {
		return aadhar;
	}

	public void setAadhar(String aadhar) {
		this.aadhar = aadhar;
	}

	public void setShgId(String shgId) {
		this.shgId = shgId;
	}

	public void setVoId(String voId) {
		this.voId = voId;
	}

	public String getMcp_id() {
		return mcp_id;
	}

	public void setMcp_id(String mcp_id) {
		this.mcp_id = mcp_id;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}

}
