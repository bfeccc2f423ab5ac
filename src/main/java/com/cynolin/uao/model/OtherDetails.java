/*
 * Holds employer, mother's name and net worth details as strings. Gson reads each key in either
 * capitalized or camelCase spelling.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class OtherDetails {
	@SerializedName(value = "EmployerAddress", alternate = "employerAddress")
	private String employerAddress;

	@SerializedName(value = "EmployerName", alternate = "employerName")
	private String employerName;

	@SerializedName(value = "MotherName", alternate = "motherName")
	private String motherName;

	@SerializedName(value = "NetWorth", alternate = "netWorth")
	private String netWorth;

	/**
	 * Kept as a raw string; nothing here checks its date format.
	 */
	@SerializedName(value = "NetWorthDate", alternate = "netWorthDate")
	private String netWorthDate;

	@SerializedName(value = "Country", alternate = "country")
	private String country = "India";

	/**
	 * Always returns India and writes India back into the field. A value from setCountry or from
	 * the JSON Country key is overwritten on the first call, but until then Gson still serializes
	 * whatever the field holds.
	 */
	public String getCountry() {
		this.country = "India";
		return "India";
	}

	public String getEmployerAddress() {
		return employerAddress;
	}

	public String getEmployerName() {
		return employerName;
	}

	public String getMotherName() {
		return motherName;
	}

	public String getNetWorth() {
		return netWorth;
	}

	public String getNetWorthDate() {
		return netWorthDate;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmployerAddress(String employerAddress) {
		this.employerAddress = employerAddress;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public void setNetWorth(String netWorth) {
		this.netWorth = netWorth;
	}

	public void setNetWorthDate(String netWorthDate) {
		this.netWorthDate = netWorthDate;
	}

}
