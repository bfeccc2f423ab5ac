/*
 * Extends Document with application, section, page, party and password values. None of them is a
 * database field, so they pass only through Gson while the inherited fields keep their storage.
 * Because Document.equals compares runtime classes, an instance never equals a plain Document with
 * the same id, name and path.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class DocumentExpand extends Document
{

	@SerializedName(value = "ApplicationID", alternate = "applicationID")
	private Integer applicationID;

	@SerializedName(value = "DocumentSectionID", alternate = "documentSectionID")
	private Integer documentSectionID;

	@SerializedName(value = "PageName", alternate = "pageName")
	private String pageName;

	/**
	 * A primitive int, so a missing page number reads as 0; the ID fields below are boxed and can
	 * be null.
	 */
	@SerializedName(value = "PageNumber", alternate = "pageNumber")
	private int pageNumber;

	@SerializedName(value = "PartyID", alternate = "partyID")
	private Integer partyID;

	/**
	 * This is a separate field from the inherited documentPassword, and each is read or written
	 * under its own JSON key.
	 */
	@SerializedName(value = "Password", alternate = "password")
	private String password;

	public Integer getApplicationID()
	{
		return applicationID;
	}

	public Integer getDocumentSectionID()
	{
		return documentSectionID;
	}

	public String getPageName()
	{
		return pageName;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public Integer getPartyID()
	{
		return partyID;
	}

	public String getPassword()
	{
		return password;
	}

	public void setApplicationID(Integer applicationID)
	{
		this.applicationID = applicationID;
	}

	public void setDocumentSectionID(Integer documentSectionID)
	{
		this.documentSectionID = documentSectionID;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public void setPartyID(Integer partyID)
	{
		this.partyID = partyID;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
