/*
 * Stores PAN details both as JSON read by Gson and as an ORMLite table row, with every field
 * mapped to a column.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PanDetailsModel{

	@SerializedName(value = "Blocked", alternate = "blocked")
	@DatabaseField
	private  boolean   blocked;

	@SerializedName(value = "DateOfBirth", alternate = "dateOfBirth")
	@DatabaseField
	private  String   dateOfBirth;

	/**
	 * The table's primary key. It is supplied by the data rather than generated, so it must be set
	 * before the row is stored, and it is the ID used to look the row up.
	 */
	@SerializedName(value = "IdentificationID", alternate = "identificationID")
	@DatabaseField(id = true)
	private int identificationID;

	@SerializedName(value = "PAN", alternate = "pan")
	@DatabaseField
	private  String   pan;

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public int getIdentificationID() {
		return identificationID;
	}

	public String getPan() {
		return pan;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setIdentificationID(int identificationID) {
		this.identificationID = identificationID;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * Returns Object's default class-name-and-hash form, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
