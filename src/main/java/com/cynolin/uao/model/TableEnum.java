package com.cynolin.uao.model;

/**
 * The local tables, each named after the model class it stores (and the OData entity set of the
 * same name). DIY creates one table per entry.
 */
public enum TableEnum {
    AccountProduct, Action, Address, AgreementPolicy, AgreementPolicyContent, Applicant, Application,
    ApplicationDocument, ApplicationEmploymentDetail, ApplicationGenderDetail, ApplicationIdentification,
    ApplicationPartyAddress, ApplicationPartyRelation, ApplicationStage, ApplicationStageStatus, ApplicationType,
    BankDetailModel, Device, Document, EmploymentDetail, ExtendedPropertySchema, FieldMappings, Geography, Identification,
    IdentificationAttribute, LifeInsuranceProduct, LoanApplication, PanDetailsModel, Party, PartyAddress,
    PartyIdentification, PartyPerson, PartyRelation, Permission, Product, ProductScheme, PushNotification, Role,
    Status, SystemSetting, TagData, TagSchema, User, UserPolicyAgreement, Verification, VerificationReason;

    public String getClassForName() {
        return TableEnum.class.getPackage().getName() + "." + name();
    }
}
