/*
 * Holds one sub-caste entry of caste code, sub-caste code, description and corporation, each a
 * String with plain accessors.
 */
package com.tcs.serp.rrcapp.model;

/**
 * Implements no interface, unlike the Serializable beans beside it. It has only the implicit
 * constructor, so all four fields start null until set.
 */
public class SubCasteMaster
{
	private String casteCode;
	private String subCasteCode;
	private String subCasteDescription;
	private String corporation;
	
	public String getCasteCode()
	{
		return casteCode;
	}
	public void setCasteCode(String casteCode) 
	{
		this.casteCode = casteCode;
	}
	public String getSubCasteCode() 
	{
		return subCasteCode;
	}
	public void setSubCasteCode(String subCasteCode)
	{
		this.subCasteCode = subCasteCode;
	}
	public String getSubCasteDescription() 
	{
		return subCasteDescription;
	}
	public void setSubCasteDescription(String subCasteDescription)
	{
		this.subCasteDescription = subCasteDescription;
	}
	public String getCorporation()
	{
		return corporation;
	}
	public void setCorporation(String corporation) 
	{
		this.corporation = corporation;
	}
	
	

}
