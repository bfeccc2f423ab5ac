/*
 * Carries the nominee details for one application as Gson reads them, together with the consent
 * and opted-in flags and a maximum nominee count.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NomineeListResponse {

	@SerializedName("ApplicationID")
	private int   applicationID;

	@SerializedName("MaxNomineeCount")
	private int   maxNomineeCount;

	@SerializedName("NominationConcent")
	private boolean   nominationConcent;

	@SerializedName("NomineeDetails")
	private List<NomineeDetail>   nomineeDetails = null;

	@SerializedName("OptedForNomination")
	private boolean   optedForNomination;

	public int getApplicationID() {
		return applicationID;
	}

	public int getMaxNomineeCount() {
		return maxNomineeCount;
	}

	public boolean getNominationConcent() {
		return nominationConcent;
	}

	public List<NomineeDetail> getNomineeDetails() {
		return nomineeDetails;
	}

	public boolean getOptedForNomination() {
		return optedForNomination;
	}

	/**
	 * The setters take boxed Integer or Boolean values, so a null argument throws
	 * NullPointerException when it is unboxed into the primitive field.
	 */
	public void setApplicationID(Integer applicationID) {
		this.applicationID = applicationID;
	}

	public void setMaxNomineeCount(Integer maxNomineeCount) {
		this.maxNomineeCount = maxNomineeCount;
	}

	public void setNominationConcent(Boolean nominationConcent) {
		this.nominationConcent = nominationConcent;
	}

	public void setNomineeDetails(List<NomineeDetail> nomineeDetails) {
		this.nomineeDetails = nomineeDetails;
	}

	public void setOptedForNomination(Boolean optedForNomination) {
		this.optedForNomination = optedForNomination;
	}

}
