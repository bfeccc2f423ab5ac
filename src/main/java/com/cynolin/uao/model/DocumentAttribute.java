/*
 * One name and value pair belonging to a document, where documentID links the pair to its owning
 * Document. It has no database annotations, so it is only read or written by Gson, for example
 * inside Document's documentAttributes list.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class DocumentAttribute
{

	@SerializedName(value = "DocumentID", alternate = "documentID")
	private int documentID;


	@SerializedName(value = "Name", alternate = "name")
	private String name;

	@SerializedName(value = "Value", alternate = "value")
	private String value;


	/**
	 * This is the attribute's own key, separate from documentID, which points to the parent.
	 */
	@SerializedName(value = "ID", alternate = "iD")
	private int iD;

	public int getDocumentID()
	{
		return documentID;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public int getiD()
	{
		return iD;
	}

	public void setDocumentID(int documentID)
	{
		this.documentID = documentID;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setiD(int iD)
	{
		this.iD = iD;
	}
}
