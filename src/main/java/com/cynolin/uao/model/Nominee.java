/*
 * Holds one nominee as Gson reads and writes it, under the capitalized keys in each
 * @SerializedName. getCopy builds an independent instance field by field. getDOBDisplayFormat
 * reformats the stored birth date through DateValidator. The identification and relation getters
 * resolve stored codes into TagData entries through TagDataType lookups under
 * TagSchemaType.Person, and the string forms fall back to an empty string instead of null.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.util.DateValidator;

public class Nominee {

	@SerializedName("Address")
	private NomineeAddress address =null;

	@SerializedName("ApplicantID")
	private int applicantID=0;

	@SerializedName("DateOfBirth")
	private String dateOfBirth;

	@SerializedName("Email")
	private String email;

	@SerializedName("IdentificationNumber")
	private String identificationNumber;

	@SerializedName("IdentificationType")
	private String identificationType;

	@SerializedName("IsNewAddress")
	private boolean isNewAddress;

	@SerializedName("Mobile")
	private String mobile;

	@SerializedName("Name")
	private String name;

	@SerializedName("PartyID")
	private int partyID = 0;

	@SerializedName("RelationshipID")
	private String relationshipID;

	public NomineeAddress getAddress() {
		return address;
	}

	public int getApplicantID() {
		return applicantID;
	}

	/**
	 * Copies each field onto a new Nominee and takes the address from NomineeAddress.getCopy
	 * instead of sharing the reference; a null address stays null in the copy. Strings are
	 * immutable, so the copy and the original can share them without harm.
	 */
	public Nominee getCopy() {
		Nominee copy = new Nominee();
		copy.setIdentificationType(this.identificationType);
		copy.setRelationshipID(this.relationshipID);
		copy.setApplicantID(this.applicantID);
		copy.setDateOfBirth(this.dateOfBirth);
		copy.setEmail(this.email);
		copy.setName(this.name);
		copy.setIsNewAddress(this.isNewAddress);
		copy.setMobile(this.mobile);
		copy.setPartyID(this.partyID);
		copy.setIdentificationType(this.identificationType);
		copy.setIdentificationNumber(this.identificationNumber);
		if(this.address != null) {
			copy.setAddress(this.address.getCopy());
		}
		return  copy;
	}

	/**
	 * Returns an empty string when the birth date is null or empty, and also whenever
	 * DateValidator.parseDate throws. Otherwise it returns what parseDate gives for the stored
	 * value, passing the pattern yyyy-MM-dd and the pattern dd/MM/yyyy.
	 */
	public String getDOBDisplayFormat(){
		if(getDateOfBirth() != null && getDateOfBirth().length() > 0){
			try {
				return DateValidator.parseDate(this.getDateOfBirth(), "yyyy-MM-dd", "dd/MM/yyyy");
			}catch (Exception e) {
				return "";
			}
		}else {
			return "";
		}
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Looks up the identification type code in the NomineeDocument tag data and returns that
	 * entry's description, or an empty string when no entry matches.
	 */
	public String getIdentification(){
		TagData tagData = TagDataType.NomineeDocument.getTagDataID(TagSchemaType.Person, this.getIdentificationType());
		if (tagData != null) {
			return tagData.getDescription();
		} else {
			return "";
		}
	}

	public String getIdentificationNumber() {
		return identificationNumber;
	}

	/**
	 * Same lookup as getIdentification, but it returns the TagData itself, which may be null.
	 */
	public TagData getIdentificationTagData() {
		return TagDataType.NomineeDocument.getTagDataID(TagSchemaType.Person, this.getIdentificationType());
	}

	public String getIdentificationType() {
		return identificationType;
	}

	public boolean getIsNewAddress() {
		return isNewAddress;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public int getPartyID() {
		return partyID;
	}

	/**
	 * Resolves relationshipID against the NomineeRelation tag data; an unmatched code yields an
	 * empty string.
	 */
	public String getRelation(){
		TagData tagData = TagDataType.NomineeRelation.getTagDataID(TagSchemaType.Person, this.getRelationshipID());
		if (tagData != null) {
			return tagData.getDescription();
		} else {
			return "";
		}
	}

	public TagData getRelationTagData(){
		return TagDataType.NomineeRelation.getTagDataID(TagSchemaType.Person, this.getRelationshipID());
	}

	public String getRelationshipID() {
		return relationshipID;
	}

	public void setAddress(NomineeAddress address) {
		this.address = address;
	}

	/**
	 * Takes a boxed Integer, so a null argument throws NullPointerException when it is unboxed
	 * into the int field; setPartyID behaves the same way.
	 */
	public void setApplicantID(Integer applicantID) {
		this.applicantID = applicantID;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}

	public void setIdentificationType(String identificationType) {
		this.identificationType = identificationType;
	}

	public void setIsNewAddress(boolean isNewAddress) {
		this.isNewAddress = isNewAddress;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPartyID(Integer partyID) {
		this.partyID = partyID;
	}

	public void setRelationshipID(String relationshipID) {
		this.relationshipID = relationshipID;
	}

}
