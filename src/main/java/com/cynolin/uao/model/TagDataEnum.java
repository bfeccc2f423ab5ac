/*
 * Names tag data rows by enum constant and derives two facts from them: whether a document counts
 * as income proof, and which EIdentification capture kind a document name maps to. A lookup by
 * string goes through getTagDataEnum. getEIdentificationType calls it first, so an unknown name
 * returns null before the switch runs.
 */
package com.cynolin.uao.model;

/**
 * Names of the tag data rows (tagdata.name) the screens look up: document, identification, field,
 * relation and employment values. getName is the name the row carries.
 */
public enum TagDataEnum {
    /**
     * Each constant must match the stored name exactly, case included, because lookup compares
     * against name(). That is why PAN and Pan, and Other and Others, are separate entries.
     */
    PAN, Pan, PANCard, PANCardObservation, PanName, Aadhar, AadharCard, Passport, DrivingLicense, VoterID,
    ElectricityBill, POA, ChequeLeaf, BankStatement, SalarySlip, Form16, ITReturn, NetworthCertification,
    OtherIncomeProof, IncomeProof, OtherDocIdentity, OtherDocAddress, OtherDocBank, BankProof, AdditionalDocument,
    ProfilePicture, OfficerProfilePicture, PersonalSignature, IPV, CKYC, Email, Mobile, Address, ResidentialAddress,
    PlaceOfBirth, Occupation, DesignationOther, Bank, ImpsFailed, CoApplicant, PrimaryApplicant, Father, Mother,
    Married, Salaried, PrivateSector, PublicSector, Business, PROFESSIONAL, Service, Others, Other;

    /** True for the documents offered as proof of income. */
    public boolean isIncomeProofTagData() {
        // Only these six return true. IncomeProof itself and every non-document entry fall through
        // to default.
        switch (this) {
            case BankStatement:
            case SalarySlip:
            case Form16:
            case ITReturn:
            case NetworthCertification:
            case OtherIncomeProof:
                return true;
            default:
                return false;
        }
    }

    /** The entry whose name is the given tag data name, or null. */
    public static TagDataEnum getTagDataEnum(String name) {
        // Scans every constant in turn. The equals check is case-sensitive, so "pan" finds
        // nothing, and a null name returns null because name().equals(null) is false.
        for (TagDataEnum value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /** The capture kind for a document tag data name, or null when it is not a captured document. */
    public static EIdentification getEIdentificationType(String name) {
        TagDataEnum tag = getTagDataEnum(name);
        // This guard is needed because a switch on a null enum would throw NullPointerException.
        if (tag == null) {
            return null;
        }
        // Several spellings share one kind. PAN, Pan and PANCard all give EIdentification.Pan, and
        // OtherDocBank and BankProof both give BankProof, so getEIdentificationType("PANCard")
        // returns Pan.
        switch (tag) {
            case PAN:
            case Pan:
            case PANCard:
                return EIdentification.Pan;
            case Aadhar:
            case AadharCard:
                return EIdentification.Aadhaar;
            case Passport:
                return EIdentification.Passport;
            case DrivingLicense:
                return EIdentification.DrivingLicense;
            case VoterID:
                return EIdentification.VoterID;
            case ElectricityBill:
                return EIdentification.ElectricityBill;
            case POA:
                return EIdentification.POA;
            case ChequeLeaf:
                return EIdentification.ChequeLeaf;
            case BankStatement:
                return EIdentification.BankStatement;
            case SalarySlip:
                return EIdentification.SalarySlip;
            case Form16:
                return EIdentification.Form16;
            case ITReturn:
                return EIdentification.ITReturn;
            case NetworthCertification:
                return EIdentification.NetworthCertification;
            case OtherDocIdentity:
                return EIdentification.IdentityProof;
            case OtherDocAddress:
                return EIdentification.AddressProof;
            case OtherDocBank:
            case BankProof:
                return EIdentification.BankProof;
            case ProfilePicture:
                return EIdentification.Profile;
            case OfficerProfilePicture:
                return EIdentification.OfficerProfile;
            case PersonalSignature:
                return EIdentification.PersonalSignature;
            // Entries with no case here return null. These include non-document ones such as
            // Email, Mobile or Father, and document-like ones such as PanName, IPV, IncomeProof,
            // OtherIncomeProof, AdditionalDocument and CKYC.
            default:
                return null;
        }
    }
}
