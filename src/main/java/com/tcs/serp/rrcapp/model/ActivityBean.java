/*
 * Carries one activity record as three text fields: a code, a name and a Telugu name. Each field
 * is set and read on its own, with no checks.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing these fields changes the computed serial version.
 */
public class ActivityBean implements Serializable{

	private String MAJOR_ACTIVITY_CODE;
	private String MAJOR_ACTIVITY;
	private String MAJOR_ACTIVITY_TELUGU;
	
	public String getMAJOR_ACTIVITY_CODE() {
		return MAJOR_ACTIVITY_CODE;
	}
	public void setMAJOR_ACTIVITY_CODE(String mAJOR_ACTIVITY_CODE) {
		MAJOR_ACTIVITY_CODE = mAJOR_ACTIVITY_CODE;
	}
	public String getMAJOR_ACTIVITY() {
		return MAJOR_ACTIVITY;
	}
	public void setMAJOR_ACTIVITY(String mAJOR_ACTIVITY) {
		MAJOR_ACTIVITY = mAJOR_ACTIVITY;
	}
	public String getMAJOR_ACTIVITY_TELUGU() {
		return MAJOR_ACTIVITY_TELUGU;
	}
	public void setMAJOR_ACTIVITY_TELUGU(String mAJOR_ACTIVITY_TELUGU) {
		MAJOR_ACTIVITY_TELUGU = mAJOR_ACTIVITY_TELUGU;
	}
	
	
	
	
}
