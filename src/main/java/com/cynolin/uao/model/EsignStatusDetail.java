/*
 * Groups the e-sign state for one application, holding some flags plus one EsignStatus each for
 * the CKYC and KRA documents. Gson fills it from JSON only, since no field here is a database
 * column. The fields are public, and some are declared after the accessors, which Java permits.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class EsignStatusDetail {

    @SerializedName(value = "AllowKRAESign",alternate = "allowKRAESign")
	public boolean allowKRAESign;

    @SerializedName(value = "ApplicationID",alternate = "applicationID")
	public int applicationID;

    /**
     * Null when the JSON omits the CKYC object, so callers of getcKYC must check for null before
     * reading documentId.
     */
    @SerializedName(value = "CKYC",alternate = "cKYC")
    public EsignStatus cKYC;

    @SerializedName(value = "DigilockerOkycDateValid",alternate = "digilockerOkycDateValid")
	public boolean digilockerOkycDateValid;



	public int getApplicationID() {
		return this.applicationID;
	}

	public EsignStatus getcKYC() {
		return this.cKYC;
	}

	public EsignStatus getkRA() {
		return this.kRA;
	}

	public boolean isAddressProofValid() {
		return this.isAddressProofValid;
	}

	public boolean isAllowKRAESign() {
		return this.allowKRAESign;
	}

	public boolean isDigilockerOkycDateValid() {
		return this.digilockerOkycDateValid;
	}

	public void setAddressProofValid(boolean isAddressProofValid) {
		this.isAddressProofValid = isAddressProofValid;
	}

	public void setAllowKRAESign(boolean allowKRAESign) {
		this.allowKRAESign = allowKRAESign;
	}

	public void setApplicationID(int applicationID) {
		this.applicationID = applicationID;
	}

	public void setDigilockerOkycDateValid(boolean digilockerOkycDateValid) {
		this.digilockerOkycDateValid = digilockerOkycDateValid;
	}

	public void setcKYC(EsignStatus cKYC) {
		this.cKYC = cKYC;
	}

	public void setkRA(EsignStatus kRA) {
		this.kRA = kRA;
	}

    @SerializedName(value = "IsAddressProofValid",alternate = "isAddressProofValid")
	public boolean isAddressProofValid;

    @SerializedName(value = "KRA",alternate = "kRA")
    public EsignStatus kRA;


	/**
	 * These constants equal the primary JSON keys of cKYC and kRA, so code can name either
	 * document without repeating the literal.
	 */
	public static final String CKYC = "CKYC";
	public static final String KRA = "KRA";
	
}
