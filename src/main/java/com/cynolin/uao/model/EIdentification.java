package com.cynolin.uao.model;

/**
 * The kinds of document image the capture screens take, each uploaded under its own document type.
 */
public enum EIdentification {
    Pan,
    Aadhaar,
    Passport,
    POA,
    Profile,
    OfficerProfile,
    ChequeLeaf,
    BankProof,
    AddressProof,
    IdentityProof,
    BankStatement,
    SalarySlip,
    Form16,
    NetworthCertification,
    ITReturn,
    PersonalSignature,
    DrivingLicense,
    ElectricityBill,
    VoterID,
    CoApplicantPan,
    CoApplicantAadhaar,
    ServiceRequest;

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
