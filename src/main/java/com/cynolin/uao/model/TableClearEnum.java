package com.cynolin.uao.model;

/**
 * The local tables that hold the signed-in user's own data, emptied at sign-out. Master data
 * (tag data, geography, products, settings, policies) stays.
 */
public enum TableClearEnum {
    User, Role, Permission, Action, PartyPerson, Party, PartyAddress, PartyIdentification, PartyRelation, Address,
    Identification, IdentificationAttribute, Application, ApplicationDocument, ApplicationEmploymentDetail,
    ApplicationGenderDetail, ApplicationIdentification, ApplicationPartyRelation, ApplicationStage, Applicant,
    Document, EmploymentDetail, LoanApplication, BankDetailModel, PanDetailsModel, UserPolicyAgreement,
    Verification, PushNotification, Device;

    public String getClassForName() {
        return TableClearEnum.class.getPackage().getName() + "." + name();
    }
}
