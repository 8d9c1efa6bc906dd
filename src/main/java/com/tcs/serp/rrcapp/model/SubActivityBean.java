/*
 * Holds a sub-activity's code, name and major activity as Strings. Because each field name starts
 * with two capitals, JavaBeans introspection keeps property names such as ACTIVITY_CODE exactly as
 * spelled.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class SubActivityBean implements Serializable {

	private String ACTIVITY_CODE;
	private String ACTIVITY_NAME;
	private String MAJOR_ACTIVITY;

	public String getACTIVITY_NAME() {
		return ACTIVITY_NAME;
	}

	public void setACTIVITY_NAME(String aCTIVITY_NAME) {
		ACTIVITY_NAME = aCTIVITY_NAME;
	}

	public String getMAJOR_ACTIVITY() {
		return MAJOR_ACTIVITY;
	}

	public void setMAJOR_ACTIVITY(String mAJOR_ACTIVITY) {
		MAJOR_ACTIVITY = mAJOR_ACTIVITY;
	}

	public String getACTIVITY_CODE() {
		return ACTIVITY_CODE;
	}

	public void setACTIVITY_CODE(String aCTIVITY_CODE) {
		ACTIVITY_CODE = aCTIVITY_CODE;
	}

}
