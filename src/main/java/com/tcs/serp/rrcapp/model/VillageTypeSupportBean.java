/*
 * Holds a type of support and one support entry, each as an id, an English name or description,
 * and a Telugu one. All are Strings with plain accessors.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class VillageTypeSupportBean implements Serializable {
	/**
	 * Type_Support_ID and Support_ID sit in one object, but nothing here ties a support to its
	 * type or checks that either id matches anything.
	 */
	private String Type_Support_ID;
	private String Type_Support_Name;
	/**
	 * The Telugu texts are stored independently of the English ones, so an object may carry one
	 * language and null for the other.
	 */
	private String Type_Support_Name_Telugu;
	private String Support_ID;
	private String Support_Description;
	private String Support_Description_Telugu;

	public String getType_Support_ID() {
		return Type_Support_ID;
	}

	public void setType_Support_ID(String type_Support_ID) {
		Type_Support_ID = type_Support_ID;
	}

	public String getType_Support_Name() {
		return Type_Support_Name;
	}

	public void setType_Support_Name(String type_Support_Name) {
		Type_Support_Name = type_Support_Name;
	}

	public String getType_Support_Name_Telugu() {
		return Type_Support_Name_Telugu;
	}

	public void setType_Support_Name_Telugu(String type_Support_Name_Telugu) {
		Type_Support_Name_Telugu = type_Support_Name_Telugu;
	}

	public String getSupport_ID() {
		return Support_ID;
	}

	public void setSupport_ID(String support_ID) {
		Support_ID = support_ID;
	}

	public String getSupport_Description() {
		return Support_Description;
	}

	public void setSupport_Description(String support_Description) {
		Support_Description = support_Description;
	}

	public String getSupport_Description_Telugu() {
		return Support_Description_Telugu;
	}

	public void setSupport_Description_Telugu(String support_Description_Telugu) {
		Support_Description_Telugu = support_Description_Telugu;
	}
}
