/*
 * Describes one member row tied to a job card. It holds vo, shg and member identifiers, a reason
 * as both code and name, a last working date, activity and sub-activity as id-name pairs, an
 * Aadhar id, units and three answers, all as text. Everything is a String behind getter and setter
 * pairs, with no validation and no link enforced between an id and its name.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class NREGAMemberBean implements Serializable {

	private String voId;
	private String shgId;
	private String memberId;
	private String memberName;
	private String jobCardNo;
	/**
	 * reason and reasonName are set independently; nothing here looks up the name from the code,
	 * so the two can disagree.
	 */
	private String reason;
	private String reasonName;
	/**
	 * Stored as free text with no date format check.
	 */
	private String lastWorkingDate;
	private String activityId;
	private String activityName;
	private String subActivityName;
	private String subActivityId;
	/**
	 * Because this field name is capitalised, its setter assigns without this. JavaBeans
	 * introspection names the property aadharId; likewise Units is exposed as units.
	 */
	private String AadharId;
	private String Units;
	/**
	 * Held as Strings rather than booleans, so no true/false normalisation happens here and an
	 * answer that was never set stays null.
	 */
	private String areYouInterested;
	private String isReturnedHometown;
	private String areReadyToWork;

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

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getJobCardNo() {
		return jobCardNo;
	}

	public void setJobCardNo(String jobCardNo) {
		this.jobCardNo = jobCardNo;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLastWorkingDate() {
		return lastWorkingDate;
	}

	public void setLastWorkingDate(String lastWorkingDate) {
		this.lastWorkingDate = lastWorkingDate;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getSubActivityId() {
		return subActivityId;
	}

	public void setSubActivityId(String subActivityId) {
		this.subActivityId = subActivityId;
	}

	public String getSubActivityName() {
		return subActivityName;
	}

	public void setSubActivityName(String subActivityName) {
		this.subActivityName = subActivityName;
	}

	public String getAadharId() {
		return AadharId;
	}

	public void setAadharId(String aadharId) {
		AadharId = aadharId;
	}

	public String getUnits() {
		return Units;
	}

	public void setUnits(String units) {
		Units = units;
	}

	public String getAreYouInterested() {
		return areYouInterested;
	}

	public void setAreYouInterested(String areYouInterested) {
		this.areYouInterested = areYouInterested;
	}

	public String getIsReturnedHometown() {
		return isReturnedHometown;
	}

	public void setIsReturnedHometown(String isReturnedHometown) {
		this.isReturnedHometown = isReturnedHometown;
	}

	public String getAreReadyToWork() {
		return areReadyToWork;
	}

	public void setAreReadyToWork(String areReadyToWork) {
		this.areReadyToWork = areReadyToWork;
	}

	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

}
