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
    CoApplicantAadhaar
}
