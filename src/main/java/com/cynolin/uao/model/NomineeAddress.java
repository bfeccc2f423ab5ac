/*
 * Holds seven address parts, each serialised by Gson under its capitalised key, behind plain
 * getters and setters. getCopy builds a second instance that carries the same values.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a nominee or guardian as the nominee API takes it.
 */
public class NomineeAddress {
	/**
	 * No alternate key is given, so JSON that uses lower-case names leaves these fields null when
	 * it is read.
	 */
	@SerializedName("AddressLine1")
	private String addressLine1;

	@SerializedName("AddressLine2")
	private String addressLine2;

	@SerializedName("AddressLine3")
	private String addressLine3;

	@SerializedName("City")
	private String city;

	@SerializedName("State")
	private String state;

	@SerializedName("Pincode")
	private String pincode;

	/**
	 * Boxed, so the id can be null when no postal code is set, instead of an int that would
	 * default to 0.
	 */
	@SerializedName("PostalCodeID")
	private Integer postalCodeID;

	/** A field-by-field copy, so that editing it leaves this address alone. */
	public NomineeAddress getCopy() {
		// Copying the references gives an independent copy: String and Integer are immutable, so a
		// setter on the copy only rebinds the copy's own field.
		NomineeAddress copy = new NomineeAddress();
		copy.addressLine1 = addressLine1;
		copy.addressLine2 = addressLine2;
		copy.addressLine3 = addressLine3;
		copy.city = city;
		copy.state = state;
		copy.pincode = pincode;
		copy.postalCodeID = postalCodeID;
		return copy;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public Integer getPostalCodeID() {
		return postalCodeID;
	}

	public void setPostalCodeID(Integer postalCodeID) {
		this.postalCodeID = postalCodeID;
	}
}
