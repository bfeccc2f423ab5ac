package com.cynolin.uao.model;

/**
 * The kinds of document image the capture screens take, each uploaded under its own document type.
 * The capture screens' navigate() switches on the ordinals: Pan 0 and POA, DrivingLicense,
 * ElectricityBill, VoterID 17-20 upload at once; Aadhaar 1 and Passport 11 take a back image, then
 * upload; CoApplicantAadhaar 5 takes a back image, then hands both back; CoApplicantPan 3 and
 * ServiceRequest 4 hand the image back. The single-page kinds upload before navigate().
 */
public enum EIdentification {
    Pan,
    Aadhaar,
    Profile,
    CoApplicantPan,
    ServiceRequest,
    CoApplicantAadhaar,
    ChequeLeaf,
    BankProof,
    AddressProof,
    IdentityProof,
    OfficerProfile,
    Passport,
    BankStatement,
    SalarySlip,
    Form16,
    NetworthCertification,
    ITReturn,
    POA,
    DrivingLicense,
    ElectricityBill,
    VoterID,
    PersonalSignature;

    /** True for the documents that prove income, whose pages are numbered from zero. */
    public boolean isIncomeProofIdentification() {
        switch (this) {
            case BankStatement:
            case SalarySlip:
            case Form16:
            case NetworthCertification:
            case ITReturn:
                return true;
            default:
                return false;
        }
    }
}
