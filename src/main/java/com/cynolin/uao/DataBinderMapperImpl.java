/*
 * Looks up the binding class for an inflated layout in Android data binding. A layout resource id
 * is first turned into a local id from 1 to 132. A switch on that local id then checks the root
 * view's tag and builds the matching binding. getDataBinder handles local ids 1 to 62 itself and
 * passes 63 to 132, with the tag it already read, to internalGetViewDataBinding0. getLayoutId goes
 * the other way, from a tag string back to the resource id, and convertBrIdToString turns a
 * numeric binding variable id into its name. All tables are static and are filled once in static
 * initializers, and no shown code writes to them after that.
 */
package com.cynolin.uao;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.databinding.ActivityAddBankBindingImpl;
import com.cynolin.uao.databinding.ActivityApplicationStepperBindingImpl;
import com.cynolin.uao.databinding.ActivityAttachmentPreviewBindingImpl;
import com.cynolin.uao.databinding.ActivityAuthenticationBindingImpl;
import com.cynolin.uao.databinding.ActivityBankSearchBindingImpl;
import com.cynolin.uao.databinding.ActivityBankingDetailBindingImpl;
import com.cynolin.uao.databinding.ActivityBusinessCoapplicantBindingImpl;
import com.cynolin.uao.databinding.ActivityCaptureDocumentBindingImpl;
import com.cynolin.uao.databinding.ActivityCapturePanBindingImpl;
import com.cynolin.uao.databinding.ActivityCoApplicantDetailsBindingImpl;
import com.cynolin.uao.databinding.ActivityCommonWebviewBindingImpl;
import com.cynolin.uao.databinding.ActivityCompanySearchBindingImpl;
import com.cynolin.uao.databinding.ActivityCustAadhaarBindingImpl;
import com.cynolin.uao.databinding.ActivityCustBankStatementBindingImpl;
import com.cynolin.uao.databinding.ActivityCustChooseProductsBindingImpl;
import com.cynolin.uao.databinding.ActivityCustCoApplicantDocumentBindingImpl;
import com.cynolin.uao.databinding.ActivityCustDocDownloadBindingImpl;
import com.cynolin.uao.databinding.ActivityCustIdentificationBindingImpl;
import com.cynolin.uao.databinding.ActivityCustIpvGuideBindingImpl;
import com.cynolin.uao.databinding.ActivityCustIpvVideoPreviewBindingImpl;
import com.cynolin.uao.databinding.ActivityCustJobInfoBindingImpl;
import com.cynolin.uao.databinding.ActivityCustOtherAttachmentBindingImpl;
import com.cynolin.uao.databinding.ActivityCustPersonalDetailBindingImpl;
import com.cynolin.uao.databinding.ActivityCustReferenceBindingImpl;
import com.cynolin.uao.databinding.ActivityCustResidentialDetailBindingImpl;
import com.cynolin.uao.databinding.ActivityCustStartEsignBindingImpl;
import com.cynolin.uao.databinding.ActivityDigilockerWebviewBindingImpl;
import com.cynolin.uao.databinding.ActivityBelrabexSelfiCaptureBindingImpl;
import com.cynolin.uao.databinding.ActivityImageCropperBindingImpl;
import com.cynolin.uao.databinding.ActivityKycOtpverificationBindingImpl;
import com.cynolin.uao.databinding.ActivityLifeinsuranceDetailBindingImpl;
import com.cynolin.uao.databinding.ActivityObservationBindingImpl;
import com.cynolin.uao.databinding.ActivityOfflineKycBindingImpl;
import com.cynolin.uao.databinding.ActivityOfflineKycWebviewBindingImpl;
import com.cynolin.uao.databinding.ActivityOkycSubmitBindingImpl;
import com.cynolin.uao.databinding.ActivityOtpverificationBindingImpl;
import com.cynolin.uao.databinding.ActivityRegisterBindingImpl;
import com.cynolin.uao.databinding.ActivitySelectAddressTypeBindingImpl;
import com.cynolin.uao.databinding.ActivityShowStatementPicBindingImpl;
import com.cynolin.uao.databinding.ActivitySignatureDrawBindingImpl;
import com.cynolin.uao.databinding.ActivitySocialMediaWebViewBindingImpl;
import com.cynolin.uao.databinding.ActivityStatementCameraBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoAccountApplicationStatusBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoActivatedBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoAddressBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoCheckoutBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoLoginBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoNomineeBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoSummaryBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoTabBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoWebViewBindingImpl;
import com.cynolin.uao.databinding.ActivityUaopdfviewerBindingImpl;
import com.cynolin.uao.databinding.ActivityUaoplanDetailBindingImpl;
import com.cynolin.uao.databinding.ActivityUploadBankStatementBindingImpl;
import com.cynolin.uao.databinding.ActivityWelcomeBindingImpl;
import com.cynolin.uao.databinding.AddressItemViewBindingImpl;
import com.cynolin.uao.databinding.BankAttachmentItemBindingImpl;
import com.cynolin.uao.databinding.BlackTooltipLayoutBindingImpl;
import com.cynolin.uao.databinding.BottomSheetDialogBindingImpl;
import com.cynolin.uao.databinding.BottomTooltipLayoutBindingImpl;
import com.cynolin.uao.databinding.CustBankAttachmentItemBindingImpl;
import com.cynolin.uao.databinding.EspressoLandingFooterLayoutBindingImpl;
import com.cynolin.uao.databinding.EspressoLandingFooterLayoutNewBindingImpl;
import com.cynolin.uao.databinding.FragmentApplicationDtlStsDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentBrokerageBindingImpl;
import com.cynolin.uao.databinding.FragmentChangeEmailDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentChooseAddressTypeBottomSheetBindingImpl;
import com.cynolin.uao.databinding.FragmentChooseDocumentTypeDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentChooseImageDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentEmailVerificationDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentHelpDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentIPVOTPDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentIncomeproofDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentOtherInfoBindingImpl;
import com.cynolin.uao.databinding.FragmentOtpverificationDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentPanAndBankDetailsBindingImpl;
import com.cynolin.uao.databinding.FragmentProfilepictureDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentSelectIfscBindingImpl;
import com.cynolin.uao.databinding.FragmentTermsAndConditionDialogBindingImpl;
import com.cynolin.uao.databinding.FragmentUploadDocumentBindingImpl;
import com.cynolin.uao.databinding.FragmentVideoInstructionDialogBindingImpl;
import com.cynolin.uao.databinding.GaurdianAddressDetailBindingImpl;
import com.cynolin.uao.databinding.HeaderIpvListviewBindingImpl;
import com.cynolin.uao.databinding.IpvStepsListGroupViewBindingImpl;
import com.cynolin.uao.databinding.IpvStepsListListViewBindingImpl;
import com.cynolin.uao.databinding.ItemApplicationStepBindingImpl;
import com.cynolin.uao.databinding.ItemCoapplicantBindingImpl;
import com.cynolin.uao.databinding.ItemCompanySearchBindingImpl;
import com.cynolin.uao.databinding.ItemNomineeBindingImpl;
import com.cynolin.uao.databinding.ItemObjectionDetailBindingImpl;
import com.cynolin.uao.databinding.ItemObservationStepsBindingImpl;
import com.cynolin.uao.databinding.ItemProductSelectionBindingImpl;
import com.cynolin.uao.databinding.ItemUaoStatusBindingImpl;
import com.cynolin.uao.databinding.LayoutAlertBindingImpl;
import com.cynolin.uao.databinding.LayoutAlertDialogBindingImpl;
import com.cynolin.uao.databinding.LayoutAlertRegistrationDoneBindingImpl;
import com.cynolin.uao.databinding.LayoutAskAlertBindingImpl;
import com.cynolin.uao.databinding.LayoutBrokeragePlanItemBindingImpl;
import com.cynolin.uao.databinding.LayoutDocPreviewBindingImpl;
import com.cynolin.uao.databinding.LayoutDocUploadConfirmationItemBindingImpl;
import com.cynolin.uao.databinding.LayoutFormDownloadNProceedBindingImpl;
import com.cynolin.uao.databinding.LayoutHelpItemBindingImpl;
import com.cynolin.uao.databinding.LayoutIfscCodeListBindingImpl;
import com.cynolin.uao.databinding.LayoutImagePreviewBindingImpl;
import com.cynolin.uao.databinding.LayoutLandingEspressoHeaderBindingImpl;
import com.cynolin.uao.databinding.LayoutLandingFooterBindingImpl;
import com.cynolin.uao.databinding.LayoutNotificationItemBindingImpl;
import com.cynolin.uao.databinding.LayoutOtherAttachmentSectionBindingImpl;
import com.cynolin.uao.databinding.LayoutOtherAttachmentSectionItemBindingImpl;
import com.cynolin.uao.databinding.LayoutPanAadhaarLinkBindingImpl;
import com.cynolin.uao.databinding.LayoutPanAadhaarLinkSkipBindingImpl;
import com.cynolin.uao.databinding.LayoutPersonaCaptureBindingImpl;
import com.cynolin.uao.databinding.LayoutPhysicalSignAlertBindingImpl;
import com.cynolin.uao.databinding.LayoutPlanDetailItemBindingImpl;
import com.cynolin.uao.databinding.LayoutPlanItemBindingImpl;
import com.cynolin.uao.databinding.LayoutPwdProtectedPopupBindingImpl;
import com.cynolin.uao.databinding.LayoutReferenceIncludeItemBindingImpl;
import com.cynolin.uao.databinding.LayoutSkNewUiFooterBindingImpl;
import com.cynolin.uao.databinding.LayoutSkOldUiFooterBindingImpl;
import com.cynolin.uao.databinding.LayoutStageValidationBindingImpl;
import com.cynolin.uao.databinding.LayoutTermsConditionBindingImpl;
import com.cynolin.uao.databinding.LayoutTermsConditionBrokerageBindingImpl;
import com.cynolin.uao.databinding.LayoutToolBindingImpl;
import com.cynolin.uao.databinding.LayoutWelcomeBackBindingImpl;
import com.cynolin.uao.databinding.ListItemAccountApplicationBindingImpl;
import com.cynolin.uao.databinding.ModuleCameraPreviewBindingImpl;
import com.cynolin.uao.databinding.NetworkItemBindingImpl;
import com.cynolin.uao.databinding.NomineeAddressDetailBindingImpl;
import com.cynolin.uao.databinding.PartyAddressDetailBindingImpl;
import com.cynolin.uao.databinding.RecyclerItemBankSearchBindingImpl;
import com.cynolin.uao.databinding.StartEsignFragmentBindingImpl;
import com.cynolin.uao.databinding.ViewMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method overrides the androidx DataBinderMapper contract. The class has no instance
 * fields, so every instance reads the same static tables and all instances behave the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 132 with no gaps. They start at 1 because SparseIntArray.get returns 0
   * for a missing key, and getDataBinder treats any result not above 0 as a layout this mapper
   * does not handle.
   */
  private static final int LAYOUT_ACTIVITYADDBANK = 1;

  /**
   * Each constant's value is also its case label in one of the two switches. Java rejects
   * duplicate case labels at compile time, so every value must stay unique when a layout is added
   * or renumbered.
   */
  private static final int LAYOUT_ACTIVITYAPPLICATIONSTEPPER = 2;

  private static final int LAYOUT_ACTIVITYATTACHMENTPREVIEW = 3;

  private static final int LAYOUT_ACTIVITYAUTHENTICATION = 4;

  private static final int LAYOUT_ACTIVITYBANKSEARCH = 5;

  private static final int LAYOUT_ACTIVITYBANKINGDETAIL = 6;

  private static final int LAYOUT_ACTIVITYBUSINESSCOAPPLICANT = 7;

  private static final int LAYOUT_ACTIVITYCAPTUREDOCUMENT = 8;

  private static final int LAYOUT_ACTIVITYCAPTUREPAN = 9;

  private static final int LAYOUT_ACTIVITYCOAPPLICANTDETAILS = 10;

  private static final int LAYOUT_ACTIVITYCOMMONWEBVIEW = 11;

  private static final int LAYOUT_ACTIVITYCOMPANYSEARCH = 12;

  private static final int LAYOUT_ACTIVITYCUSTAADHAAR = 13;

  private static final int LAYOUT_ACTIVITYCUSTBANKSTATEMENT = 14;

  private static final int LAYOUT_ACTIVITYCUSTCHOOSEPRODUCTS = 15;

  private static final int LAYOUT_ACTIVITYCUSTCOAPPLICANTDOCUMENT = 16;

  private static final int LAYOUT_ACTIVITYCUSTDOCDOWNLOAD = 17;

  private static final int LAYOUT_ACTIVITYCUSTIDENTIFICATION = 18;

  private static final int LAYOUT_ACTIVITYCUSTIPVGUIDE = 19;

  private static final int LAYOUT_ACTIVITYCUSTIPVVIDEOPREVIEW = 20;

  private static final int LAYOUT_ACTIVITYCUSTJOBINFO = 21;

  private static final int LAYOUT_ACTIVITYCUSTOTHERATTACHMENT = 22;

  private static final int LAYOUT_ACTIVITYCUSTPERSONALDETAIL = 23;

  private static final int LAYOUT_ACTIVITYCUSTREFERENCE = 24;

  private static final int LAYOUT_ACTIVITYCUSTRESIDENTIALDETAIL = 25;

  private static final int LAYOUT_ACTIVITYCUSTSTARTESIGN = 26;

  private static final int LAYOUT_ACTIVITYDIGILOCKERWEBVIEW = 27;

  /**
   * The local id 28 is registered for the layout activity_belrabex_selfi_capture and builds
   * ActivityBelrabexSelfiCaptureBindingImpl. When tracing this mapping, go by that layout key and
   * class rather than by this constant's spelling.
   */
  private static final int LAYOUT_ACTIVITYHYPERVERGESELFICAPTURE = 28;

  private static final int LAYOUT_ACTIVITYIMAGECROPPER = 29;

  private static final int LAYOUT_ACTIVITYKYCOTPVERIFICATION = 30;

  private static final int LAYOUT_ACTIVITYLIFEINSURANCEDETAIL = 31;

  private static final int LAYOUT_ACTIVITYOBSERVATION = 32;

  private static final int LAYOUT_ACTIVITYOFFLINEKYC = 33;

  private static final int LAYOUT_ACTIVITYOFFLINEKYCWEBVIEW = 34;

  private static final int LAYOUT_ACTIVITYOKYCSUBMIT = 35;

  private static final int LAYOUT_ACTIVITYOTPVERIFICATION = 36;

  private static final int LAYOUT_ACTIVITYREGISTER = 37;

  private static final int LAYOUT_ACTIVITYSELECTADDRESSTYPE = 38;

  private static final int LAYOUT_ACTIVITYSHOWSTATEMENTPIC = 39;

  private static final int LAYOUT_ACTIVITYSIGNATUREDRAW = 40;

  private static final int LAYOUT_ACTIVITYSOCIALMEDIAWEBVIEW = 41;

  private static final int LAYOUT_ACTIVITYSTATEMENTCAMERA = 42;

  private static final int LAYOUT_ACTIVITYUAOACCOUNTAPPLICATIONSTATUS = 43;

  private static final int LAYOUT_ACTIVITYUAOACTIVATED = 44;

  private static final int LAYOUT_ACTIVITYUAOADDRESS = 45;

  private static final int LAYOUT_ACTIVITYUAOCHECKOUT = 46;

  private static final int LAYOUT_ACTIVITYUAOLOGIN = 47;

  private static final int LAYOUT_ACTIVITYUAONOMINEE = 48;

  private static final int LAYOUT_ACTIVITYUAOSUMMARY = 49;

  private static final int LAYOUT_ACTIVITYUAOTAB = 50;

  private static final int LAYOUT_ACTIVITYUAOWEBVIEW = 51;

  private static final int LAYOUT_ACTIVITYUAOPDFVIEWER = 52;

  private static final int LAYOUT_ACTIVITYUAOPLANDETAIL = 53;

  private static final int LAYOUT_ACTIVITYUPLOADBANKSTATEMENT = 54;

  /**
   * Value 55 is the last layout whose name begins with activity_. From 56 on, the ids cover item,
   * dialog, fragment and include layouts, still in name order.
   */
  private static final int LAYOUT_ACTIVITYWELCOME = 55;

  private static final int LAYOUT_ADDRESSITEMVIEW = 56;

  private static final int LAYOUT_BANKATTACHMENTITEM = 57;

  private static final int LAYOUT_BLACKTOOLTIPLAYOUT = 58;

  private static final int LAYOUT_BOTTOMSHEETDIALOG = 59;

  private static final int LAYOUT_BOTTOMTOOLTIPLAYOUT = 60;

  private static final int LAYOUT_CUSTBANKATTACHMENTITEM = 61;

  /**
   * Value 62 is the highest local id handled inside the switch in getDataBinder itself. Any layout
   * numbered 62 or below must have its case in that switch, or the id falls through to the helper
   * and returns null.
   */
  private static final int LAYOUT_ESPRESSOLANDINGFOOTERLAYOUT = 62;

  /**
   * Value 63 is the first id that getDataBinder forwards to internalGetViewDataBinding0. Every id
   * from here up to 132 must keep its case in that helper, because the first switch has no label
   * for them.
   */
  private static final int LAYOUT_ESPRESSOLANDINGFOOTERLAYOUTNEW = 63;

  private static final int LAYOUT_FRAGMENTAPPLICATIONDTLSTSDIALOG = 64;

  private static final int LAYOUT_FRAGMENTBROKERAGE = 65;

  private static final int LAYOUT_FRAGMENTCHANGEEMAILDIALOG = 66;

  private static final int LAYOUT_FRAGMENTCHOOSEADDRESSTYPEBOTTOMSHEET = 67;

  private static final int LAYOUT_FRAGMENTCHOOSEDOCUMENTTYPEDIALOG = 68;

  private static final int LAYOUT_FRAGMENTCHOOSEIMAGEDIALOG = 69;

  private static final int LAYOUT_FRAGMENTEMAILVERIFICATIONDIALOG = 70;

  private static final int LAYOUT_FRAGMENTHELPDIALOG = 71;

  private static final int LAYOUT_FRAGMENTIPVOTPDIALOG = 72;

  private static final int LAYOUT_FRAGMENTINCOMEPROOFDIALOG = 73;

  private static final int LAYOUT_FRAGMENTOTHERINFO = 74;

  private static final int LAYOUT_FRAGMENTOTPVERIFICATIONDIALOG = 75;

  private static final int LAYOUT_FRAGMENTPANANDBANKDETAILS = 76;

  private static final int LAYOUT_FRAGMENTPROFILEPICTUREDIALOG = 77;

  private static final int LAYOUT_FRAGMENTSELECTIFSC = 78;

  private static final int LAYOUT_FRAGMENTTERMSANDCONDITIONDIALOG = 79;

  private static final int LAYOUT_FRAGMENTUPLOADDOCUMENT = 80;

  private static final int LAYOUT_FRAGMENTVIDEOINSTRUCTIONDIALOG = 81;

  private static final int LAYOUT_GAURDIANADDRESSDETAIL = 82;

  private static final int LAYOUT_HEADERIPVLISTVIEW = 83;

  private static final int LAYOUT_IPVSTEPSLISTGROUPVIEW = 84;

  private static final int LAYOUT_IPVSTEPSLISTLISTVIEW = 85;

  private static final int LAYOUT_ITEMAPPLICATIONSTEP = 86;

  private static final int LAYOUT_ITEMCOAPPLICANT = 87;

  private static final int LAYOUT_ITEMCOMPANYSEARCH = 88;

  /**
   * Value 89 belongs to the layout item_network_state, but its case builds NetworkItemBindingImpl.
   * The binding class name does not follow the layout name here, so search by layout key rather
   * than class name.
   */
  private static final int LAYOUT_ITEMNETWORKSTATE = 89;

  private static final int LAYOUT_ITEMNOMINEE = 90;

  private static final int LAYOUT_ITEMOBJECTIONDETAIL = 91;

  private static final int LAYOUT_ITEMOBSERVATIONSTEPS = 92;

  private static final int LAYOUT_ITEMPRODUCTSELECTION = 93;

  private static final int LAYOUT_ITEMUAOSTATUS = 94;

  private static final int LAYOUT_LAYOUTALERT = 95;

  private static final int LAYOUT_LAYOUTALERTDIALOG = 96;

  private static final int LAYOUT_LAYOUTALERTREGISTRATIONDONE = 97;

  private static final int LAYOUT_LAYOUTASKALERT = 98;

  private static final int LAYOUT_LAYOUTBROKERAGEPLANITEM = 99;

  private static final int LAYOUT_LAYOUTDOCPREVIEW = 100;

  private static final int LAYOUT_LAYOUTDOCUPLOADCONFIRMATIONITEM = 101;

  private static final int LAYOUT_LAYOUTFORMDOWNLOADNPROCEED = 102;

  private static final int LAYOUT_LAYOUTHELPITEM = 103;

  private static final int LAYOUT_LAYOUTIFSCCODELIST = 104;

  private static final int LAYOUT_LAYOUTIMAGEPREVIEW = 105;

  private static final int LAYOUT_LAYOUTLANDINGESPRESSOHEADER = 106;

  private static final int LAYOUT_LAYOUTLANDINGFOOTER = 107;

  private static final int LAYOUT_LAYOUTNOTIFICATIONITEM = 108;

  private static final int LAYOUT_LAYOUTOTHERATTACHMENTSECTION = 109;

  private static final int LAYOUT_LAYOUTOTHERATTACHMENTSECTIONITEM = 110;

  private static final int LAYOUT_LAYOUTPANAADHAARLINK = 111;

  private static final int LAYOUT_LAYOUTPANAADHAARLINKSKIP = 112;

  private static final int LAYOUT_LAYOUTPERSONACAPTURE = 113;

  private static final int LAYOUT_LAYOUTPHYSICALSIGNALERT = 114;

  private static final int LAYOUT_LAYOUTPLANDETAILITEM = 115;

  private static final int LAYOUT_LAYOUTPLANITEM = 116;

  private static final int LAYOUT_LAYOUTPWDPROTECTEDPOPUP = 117;

  private static final int LAYOUT_LAYOUTREFERENCEINCLUDEITEM = 118;

  private static final int LAYOUT_LAYOUTSKNEWUIFOOTER = 119;

  private static final int LAYOUT_LAYOUTSKOLDUIFOOTER = 120;

  private static final int LAYOUT_LAYOUTSTAGEVALIDATION = 121;

  private static final int LAYOUT_LAYOUTTERMSCONDITION = 122;

  private static final int LAYOUT_LAYOUTTERMSCONDITIONBROKERAGE = 123;

  private static final int LAYOUT_LAYOUTTOOL = 124;

  private static final int LAYOUT_LAYOUTWELCOMEBACK = 125;

  private static final int LAYOUT_LISTITEMACCOUNTAPPLICATION = 126;

  private static final int LAYOUT_MODULECAMERAPREVIEW = 127;

  private static final int LAYOUT_NOMINEEADDRESSDETAIL = 128;

  private static final int LAYOUT_PARTYADDRESSDETAIL = 129;

  private static final int LAYOUT_RECYCLERITEMBANKSEARCH = 130;

  private static final int LAYOUT_STARTESIGNFRAGMENT = 131;

  /**
   * Value 132 is the highest local id. It equals both the number of layouts registered in
   * INTERNAL_LAYOUT_ID_LOOKUP and the capacity hints given to the two lookup tables.
   */
  private static final int LAYOUT_VIEWMESSAGE = 132;

  /**
   * Maps each R.layout resource id to its local id. The capacity 132 matches the number of put
   * calls in the static block below; it is a starting size and the array grows if more are added.
   * SparseIntArray keeps its keys sorted and finds them by binary search, so a get costs O(log n)
   * without boxing the int keys.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(132);

  static {
    // The static block runs once when the class initializes, before any method of an instance can
    // run, so getDataBinder does not see a half-filled table. Example: R.layout.activity_add_bank
    // maps to 1, which selects the first case of the switch in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_add_bank, LAYOUT_ACTIVITYADDBANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_application_stepper, LAYOUT_ACTIVITYAPPLICATIONSTEPPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_attachment_preview, LAYOUT_ACTIVITYATTACHMENTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_authentication, LAYOUT_ACTIVITYAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_bank_search, LAYOUT_ACTIVITYBANKSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_banking_detail, LAYOUT_ACTIVITYBANKINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_business_coapplicant, LAYOUT_ACTIVITYBUSINESSCOAPPLICANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_capture_document, LAYOUT_ACTIVITYCAPTUREDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_capture_pan, LAYOUT_ACTIVITYCAPTUREPAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_co_applicant_details, LAYOUT_ACTIVITYCOAPPLICANTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_common_webview, LAYOUT_ACTIVITYCOMMONWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_company_search, LAYOUT_ACTIVITYCOMPANYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_aadhaar, LAYOUT_ACTIVITYCUSTAADHAAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_bank_statement, LAYOUT_ACTIVITYCUSTBANKSTATEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_choose_products, LAYOUT_ACTIVITYCUSTCHOOSEPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_co_applicant_document, LAYOUT_ACTIVITYCUSTCOAPPLICANTDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_doc_download, LAYOUT_ACTIVITYCUSTDOCDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_identification, LAYOUT_ACTIVITYCUSTIDENTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_ipv_guide, LAYOUT_ACTIVITYCUSTIPVGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_ipv_video_preview, LAYOUT_ACTIVITYCUSTIPVVIDEOPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_job_info, LAYOUT_ACTIVITYCUSTJOBINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_other_attachment, LAYOUT_ACTIVITYCUSTOTHERATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_personal_detail, LAYOUT_ACTIVITYCUSTPERSONALDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_reference, LAYOUT_ACTIVITYCUSTREFERENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_residential_detail, LAYOUT_ACTIVITYCUSTRESIDENTIALDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_cust_start_esign, LAYOUT_ACTIVITYCUSTSTARTESIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_digilocker_webview, LAYOUT_ACTIVITYDIGILOCKERWEBVIEW);
    // The layout key here is activity_belrabex_selfi_capture and its local id is 28. The case for
    // 28 accepts only the tag "layout/activity_belrabex_selfi_capture_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_belrabex_selfi_capture, LAYOUT_ACTIVITYHYPERVERGESELFICAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_image_cropper, LAYOUT_ACTIVITYIMAGECROPPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_kyc_otpverification, LAYOUT_ACTIVITYKYCOTPVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_lifeinsurance_detail, LAYOUT_ACTIVITYLIFEINSURANCEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_observation, LAYOUT_ACTIVITYOBSERVATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_offline_kyc, LAYOUT_ACTIVITYOFFLINEKYC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_offline_kyc_webview, LAYOUT_ACTIVITYOFFLINEKYCWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_okyc_submit, LAYOUT_ACTIVITYOKYCSUBMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_otpverification, LAYOUT_ACTIVITYOTPVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_select_address_type, LAYOUT_ACTIVITYSELECTADDRESSTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_show_statement_pic, LAYOUT_ACTIVITYSHOWSTATEMENTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_signature_draw, LAYOUT_ACTIVITYSIGNATUREDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_social_media_web_view, LAYOUT_ACTIVITYSOCIALMEDIAWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_statement_camera, LAYOUT_ACTIVITYSTATEMENTCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_account_application_status, LAYOUT_ACTIVITYUAOACCOUNTAPPLICATIONSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_activated, LAYOUT_ACTIVITYUAOACTIVATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_address, LAYOUT_ACTIVITYUAOADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_checkout, LAYOUT_ACTIVITYUAOCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_login, LAYOUT_ACTIVITYUAOLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_nominee, LAYOUT_ACTIVITYUAONOMINEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_summary, LAYOUT_ACTIVITYUAOSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_tab, LAYOUT_ACTIVITYUAOTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uao_web_view, LAYOUT_ACTIVITYUAOWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uaopdfviewer, LAYOUT_ACTIVITYUAOPDFVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_uaoplan_detail, LAYOUT_ACTIVITYUAOPLANDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_upload_bank_statement, LAYOUT_ACTIVITYUPLOADBANKSTATEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.address_item_view, LAYOUT_ADDRESSITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.bank_attachment_item, LAYOUT_BANKATTACHMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.black_tooltip_layout, LAYOUT_BLACKTOOLTIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.bottom_sheet_dialog, LAYOUT_BOTTOMSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.bottom_tooltip_layout, LAYOUT_BOTTOMTOOLTIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.cust_bank_attachment_item, LAYOUT_CUSTBANKATTACHMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.espresso_landing_footer_layout, LAYOUT_ESPRESSOLANDINGFOOTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.espresso_landing_footer_layout_new, LAYOUT_ESPRESSOLANDINGFOOTERLAYOUTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_application_dtl_sts_dialog, LAYOUT_FRAGMENTAPPLICATIONDTLSTSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_brokerage, LAYOUT_FRAGMENTBROKERAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_change_email_dialog, LAYOUT_FRAGMENTCHANGEEMAILDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_choose_address_type_bottom_sheet, LAYOUT_FRAGMENTCHOOSEADDRESSTYPEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_choose_document_type_dialog, LAYOUT_FRAGMENTCHOOSEDOCUMENTTYPEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_choose_image_dialog, LAYOUT_FRAGMENTCHOOSEIMAGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_email_verification_dialog, LAYOUT_FRAGMENTEMAILVERIFICATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_help_dialog, LAYOUT_FRAGMENTHELPDIALOG);
    // The resource name fragment_i_p_v_o_t_p_dialog keeps its underscores between single letters.
    // Its tag and binding class further down use the same spelling: fragment_i_p_v_o_t_p_dialog_0
    // and FragmentIPVOTPDialogBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_i_p_v_o_t_p_dialog, LAYOUT_FRAGMENTIPVOTPDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_incomeproof_dialog, LAYOUT_FRAGMENTINCOMEPROOFDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_other_info, LAYOUT_FRAGMENTOTHERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_otpverification_dialog, LAYOUT_FRAGMENTOTPVERIFICATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_pan_and_bank_details, LAYOUT_FRAGMENTPANANDBANKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_profilepicture_dialog, LAYOUT_FRAGMENTPROFILEPICTUREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_select_ifsc, LAYOUT_FRAGMENTSELECTIFSC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_terms_and_condition_dialog, LAYOUT_FRAGMENTTERMSANDCONDITIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_upload_document, LAYOUT_FRAGMENTUPLOADDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.fragment_video_instruction_dialog, LAYOUT_FRAGMENTVIDEOINSTRUCTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.gaurdian_address_detail, LAYOUT_GAURDIANADDRESSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.header_ipv_listview, LAYOUT_HEADERIPVLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.ipv_steps_list_group_view, LAYOUT_IPVSTEPSLISTGROUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.ipv_steps_list_list_view, LAYOUT_IPVSTEPSLISTLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_application_step, LAYOUT_ITEMAPPLICATIONSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_coapplicant, LAYOUT_ITEMCOAPPLICANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_company_search, LAYOUT_ITEMCOMPANYSEARCH);
    // The layout item_network_state gets local id 89. Its case in internalGetViewDataBinding0
    // builds NetworkItemBindingImpl, not a class named after the layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_network_state, LAYOUT_ITEMNETWORKSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_nominee, LAYOUT_ITEMNOMINEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_objection_detail, LAYOUT_ITEMOBJECTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_observation_steps, LAYOUT_ITEMOBSERVATIONSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_product_selection, LAYOUT_ITEMPRODUCTSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.item_uao_status, LAYOUT_ITEMUAOSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_alert, LAYOUT_LAYOUTALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_alert_dialog, LAYOUT_LAYOUTALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_alert_registration_done, LAYOUT_LAYOUTALERTREGISTRATIONDONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_ask_alert, LAYOUT_LAYOUTASKALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_brokerage_plan_item, LAYOUT_LAYOUTBROKERAGEPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_doc_preview, LAYOUT_LAYOUTDOCPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_doc_upload_confirmation_item, LAYOUT_LAYOUTDOCUPLOADCONFIRMATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_form_download_n_proceed, LAYOUT_LAYOUTFORMDOWNLOADNPROCEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_help_item, LAYOUT_LAYOUTHELPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_ifsc_code_list, LAYOUT_LAYOUTIFSCCODELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_image_preview, LAYOUT_LAYOUTIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_landing_espresso_header, LAYOUT_LAYOUTLANDINGESPRESSOHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_landing_footer, LAYOUT_LAYOUTLANDINGFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_notification_item, LAYOUT_LAYOUTNOTIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_other_attachment_section, LAYOUT_LAYOUTOTHERATTACHMENTSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_other_attachment_section_item, LAYOUT_LAYOUTOTHERATTACHMENTSECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_pan_aadhaar_link, LAYOUT_LAYOUTPANAADHAARLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_pan_aadhaar_link_skip, LAYOUT_LAYOUTPANAADHAARLINKSKIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_persona_capture, LAYOUT_LAYOUTPERSONACAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_physical_sign_alert, LAYOUT_LAYOUTPHYSICALSIGNALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_plan_detail_item, LAYOUT_LAYOUTPLANDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_plan_item, LAYOUT_LAYOUTPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_pwd_protected_popup, LAYOUT_LAYOUTPWDPROTECTEDPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_reference_include_item, LAYOUT_LAYOUTREFERENCEINCLUDEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_sk_new_ui_footer, LAYOUT_LAYOUTSKNEWUIFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_sk_old_ui_footer, LAYOUT_LAYOUTSKOLDUIFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_stage_validation, LAYOUT_LAYOUTSTAGEVALIDATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_terms_condition, LAYOUT_LAYOUTTERMSCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_terms_condition_brokerage, LAYOUT_LAYOUTTERMSCONDITIONBROKERAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_tool, LAYOUT_LAYOUTTOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.layout_welcome_back, LAYOUT_LAYOUTWELCOMEBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.list_item_account_application, LAYOUT_LISTITEMACCOUNTAPPLICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.module_camera_preview, LAYOUT_MODULECAMERAPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.nominee_address_detail, LAYOUT_NOMINEEADDRESSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.party_address_detail, LAYOUT_PARTYADDRESSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.recycler_item_bank_search, LAYOUT_RECYCLERITEMBANKSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.start_esign_fragment, LAYOUT_STARTESIGNFRAGMENT);
    // This is the last of 132 entries. view_message gets 132, the highest local id, and is handled
    // in internalGetViewDataBinding0. A new layout needs four things that agree: a constant, a put
    // here, a case in the switch that receives its id, and a tag entry in InnerLayoutIdLookup.
    // Without all four, one of the lookups misses it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cynolin.uao.R.layout.view_message, LAYOUT_VIEWMESSAGE);
  }

  /**
   * Builds the binding for a single root view. The path is resource id, then local id through
   * INTERNAL_LAYOUT_ID_LOOKUP, then a tag check, then a constructor chosen by local id. It returns
   * null for layouts not in the table. For a registered layout, it throws if the root view has no
   * tag or the wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unregistered layoutId yields 0 here, because SparseIntArray.get falls back to 0 when the
    // key is absent. Example: a resource id from another module that was never put in the table
    // gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids this mapper registered pass this check. For any other layout the method returns
    // null without reading the view, so an untagged view of an unknown layout does not throw.
    if(localizedLayoutId > 0) {
      // The tag is read once and also handed to the helper, so both switches compare against the
      // same object.
      final Object tag = view.getTag();
      // A registered layout must carry a tag on its root view. A missing tag is reported as a
      // RuntimeException before any case runs, which is a different exception from the
      // IllegalArgumentException thrown for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch covers local ids 1 through 62. Every case either returns or throws, so control
      // leaves the switch only for ids 63 to 132. Those ids have no case here and continue to the
      // helper.
      switch(localizedLayoutId) {
        // Local id 1. Example: a view inflated from activity_add_bank with the tag
        // "layout/activity_add_bank_0" yields an ActivityAddBankBindingImpl built on that view.
        // The same view tagged "layout/activity_add_bank_1", or tagged with anything that is not
        // that exact string, reaches the throw below.
        case  LAYOUT_ACTIVITYADDBANK: {
          if ("layout/activity_add_bank_0".equals(tag)) {
            return new ActivityAddBankBindingImpl(bindingComponent, view);
          }
          // Reached when the tag is non-null but not the exact expected string. The message
          // includes the received tag's string form, so the mismatch is visible in the stack
          // trace.
          throw new IllegalArgumentException("The tag for activity_add_bank is invalid. Received: " + tag);
        }
        // Local id 2. equals is called on the String literal, so the comparison is exact and
        // case-sensitive: "Layout/activity_application_stepper_0" with a capital L would be
        // rejected.
        case  LAYOUT_ACTIVITYAPPLICATIONSTEPPER: {
          if ("layout/activity_application_stepper_0".equals(tag)) {
            return new ActivityApplicationStepperBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_application_stepper is invalid. Received: " + tag);
        }
        // Local id 3. A new binding object is built on every call and nothing is cached, so two
        // calls for the same view produce two separate bindings over the same views.
        case  LAYOUT_ACTIVITYATTACHMENTPREVIEW: {
          if ("layout/activity_attachment_preview_0".equals(tag)) {
            return new ActivityAttachmentPreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_attachment_preview is invalid. Received: " + tag);
        }
        // Local id 4. Each case ends in a return or a throw, so no case falls into the next one,
        // and the order of the cases does not change which binding is chosen.
        case  LAYOUT_ACTIVITYAUTHENTICATION: {
          if ("layout/activity_authentication_0".equals(tag)) {
            return new ActivityAuthenticationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_authentication is invalid. Received: " + tag);
        }
        // Local id 5. The tag may be any Object. equals on the String literal returns false for a
        // tag that is not a String, so a view tagged with an Integer, for example, reaches the
        // throw.
        case  LAYOUT_ACTIVITYBANKSEARCH: {
          if ("layout/activity_bank_search_0".equals(tag)) {
            return new ActivityBankSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bank_search is invalid. Received: " + tag);
        }
        // Local id 6, for the layout activity_banking_detail. Its tag differs from
        // activity_bank_search at id 5, so the two layouts are kept apart even though both names
        // start with "bank".
        case  LAYOUT_ACTIVITYBANKINGDETAIL: {
          if ("layout/activity_banking_detail_0".equals(tag)) {
            return new ActivityBankingDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_banking_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBUSINESSCOAPPLICANT: {
          if ("layout/activity_business_coapplicant_0".equals(tag)) {
            return new ActivityBusinessCoapplicantBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_business_coapplicant is invalid. Received: " + tag);
        }
        // Local id 8. The bindingComponent argument is passed unchanged into the constructor; this
        // method neither checks nor replaces it, and a null value goes through as null.
        case  LAYOUT_ACTIVITYCAPTUREDOCUMENT: {
          if ("layout/activity_capture_document_0".equals(tag)) {
            return new ActivityCaptureDocumentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_capture_document is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAPTUREPAN: {
          if ("layout/activity_capture_pan_0".equals(tag)) {
            return new ActivityCapturePanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_capture_pan is invalid. Received: " + tag);
        }
        // Local id 10. activity_co_applicant_details separates co and applicant with an
        // underscore, while activity_business_coapplicant at id 7 writes coapplicant as one word.
        // Each tag must match its own spelling exactly.
        case  LAYOUT_ACTIVITYCOAPPLICANTDETAILS: {
          if ("layout/activity_co_applicant_details_0".equals(tag)) {
            return new ActivityCoApplicantDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_co_applicant_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMONWEBVIEW: {
          if ("layout/activity_common_webview_0".equals(tag)) {
            return new ActivityCommonWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPANYSEARCH: {
          if ("layout/activity_company_search_0".equals(tag)) {
            return new ActivityCompanySearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_company_search is invalid. Received: " + tag);
        }
        // Local id 13. The chosen constructor depends only on the local id. The tag is used only
        // to accept or reject the view, never to pick a different class.
        case  LAYOUT_ACTIVITYCUSTAADHAAR: {
          if ("layout/activity_cust_aadhaar_0".equals(tag)) {
            return new ActivityCustAadhaarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_aadhaar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTBANKSTATEMENT: {
          if ("layout/activity_cust_bank_statement_0".equals(tag)) {
            return new ActivityCustBankStatementBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_bank_statement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTCHOOSEPRODUCTS: {
          if ("layout/activity_cust_choose_products_0".equals(tag)) {
            return new ActivityCustChooseProductsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_choose_products is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTCOAPPLICANTDOCUMENT: {
          if ("layout/activity_cust_co_applicant_document_0".equals(tag)) {
            return new ActivityCustCoApplicantDocumentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_co_applicant_document is invalid. Received: " + tag);
        }
        // Local id 17. A view whose resource id maps to 17 but whose tag belongs to another
        // registered layout is rejected, not rerouted. Example: the tag
        // "layout/activity_welcome_0" arriving with layoutId R.layout.activity_cust_doc_download
        // throws.
        case  LAYOUT_ACTIVITYCUSTDOCDOWNLOAD: {
          if ("layout/activity_cust_doc_download_0".equals(tag)) {
            return new ActivityCustDocDownloadBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_doc_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTIDENTIFICATION: {
          if ("layout/activity_cust_identification_0".equals(tag)) {
            return new ActivityCustIdentificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_identification is invalid. Received: " + tag);
        }
        // Local id 19. activity_cust_ipv_guide and activity_cust_ipv_video_preview at id 20 share
        // a prefix. Whole-string equality keeps their tags from matching each other.
        case  LAYOUT_ACTIVITYCUSTIPVGUIDE: {
          if ("layout/activity_cust_ipv_guide_0".equals(tag)) {
            return new ActivityCustIpvGuideBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_ipv_guide is invalid. Received: " + tag);
        }
        // Local id 20. The tag must end in ipv_video_preview_0. A tag that merely contains that
        // text, or has extra characters after it, fails equals and throws.
        case  LAYOUT_ACTIVITYCUSTIPVVIDEOPREVIEW: {
          if ("layout/activity_cust_ipv_video_preview_0".equals(tag)) {
            return new ActivityCustIpvVideoPreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_ipv_video_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTJOBINFO: {
          if ("layout/activity_cust_job_info_0".equals(tag)) {
            return new ActivityCustJobInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_job_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOTHERATTACHMENT: {
          if ("layout/activity_cust_other_attachment_0".equals(tag)) {
            return new ActivityCustOtherAttachmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_other_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTPERSONALDETAIL: {
          if ("layout/activity_cust_personal_detail_0".equals(tag)) {
            return new ActivityCustPersonalDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_personal_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTREFERENCE: {
          if ("layout/activity_cust_reference_0".equals(tag)) {
            return new ActivityCustReferenceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_reference is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTRESIDENTIALDETAIL: {
          if ("layout/activity_cust_residential_detail_0".equals(tag)) {
            return new ActivityCustResidentialDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_residential_detail is invalid. Received: " + tag);
        }
        // Local id 26, for activity_cust_start_esign. The separate layout start_esign_fragment has
        // local id 131 and is handled in the helper, with its own tag.
        case  LAYOUT_ACTIVITYCUSTSTARTESIGN: {
          if ("layout/activity_cust_start_esign_0".equals(tag)) {
            return new ActivityCustStartEsignBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cust_start_esign is invalid. Received: " + tag);
        }
        // Local id 27. As in every case, the constructor receives the view exactly as passed in.
        // This method does not walk the view's children.
        case  LAYOUT_ACTIVITYDIGILOCKERWEBVIEW: {
          if ("layout/activity_digilocker_webview_0".equals(tag)) {
            return new ActivityDigilockerWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_digilocker_webview is invalid. Received: " + tag);
        }
        // Local id 28. The expected tag and the binding class both use the spelling
        // belrabex_selfi, matching the key put for this id in INTERNAL_LAYOUT_ID_LOOKUP.
        case  LAYOUT_ACTIVITYHYPERVERGESELFICAPTURE: {
          if ("layout/activity_belrabex_selfi_capture_0".equals(tag)) {
            return new ActivityBelrabexSelfiCaptureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_belrabex_selfi_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGECROPPER: {
          if ("layout/activity_image_cropper_0".equals(tag)) {
            return new ActivityImageCropperBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_cropper is invalid. Received: " + tag);
        }
        // Local id 30. activity_kyc_otpverification and activity_otpverification at id 36 end the
        // same way, but full-string equals keeps them apart. A view from one layout passed with
        // the other's layoutId is rejected.
        case  LAYOUT_ACTIVITYKYCOTPVERIFICATION: {
          if ("layout/activity_kyc_otpverification_0".equals(tag)) {
            return new ActivityKycOtpverificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_kyc_otpverification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIFEINSURANCEDETAIL: {
          if ("layout/activity_lifeinsurance_detail_0".equals(tag)) {
            return new ActivityLifeinsuranceDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_lifeinsurance_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOBSERVATION: {
          if ("layout/activity_observation_0".equals(tag)) {
            return new ActivityObservationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_observation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFLINEKYC: {
          if ("layout/activity_offline_kyc_0".equals(tag)) {
            return new ActivityOfflineKycBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_offline_kyc is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFLINEKYCWEBVIEW: {
          if ("layout/activity_offline_kyc_webview_0".equals(tag)) {
            return new ActivityOfflineKycWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_offline_kyc_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOKYCSUBMIT: {
          if ("layout/activity_okyc_submit_0".equals(tag)) {
            return new ActivityOkycSubmitBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_okyc_submit is invalid. Received: " + tag);
        }
        // Local id 36, the plain activity_otpverification layout. Compare the KYC variant at 30
        // and fragment_otpverification_dialog at 75; each has its own id, tag and binding class.
        case  LAYOUT_ACTIVITYOTPVERIFICATION: {
          if ("layout/activity_otpverification_0".equals(tag)) {
            return new ActivityOtpverificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_otpverification is invalid. Received: " + tag);
        }
        // Local id 37. If a layout is renamed, the tag literal here, the message text and the key
        // in InnerLayoutIdLookup must all change together, or getLayoutId and this check will
        // disagree.
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTADDRESSTYPE: {
          if ("layout/activity_select_address_type_0".equals(tag)) {
            return new ActivitySelectAddressTypeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_address_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWSTATEMENTPIC: {
          if ("layout/activity_show_statement_pic_0".equals(tag)) {
            return new ActivityShowStatementPicBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_statement_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNATUREDRAW: {
          if ("layout/activity_signature_draw_0".equals(tag)) {
            return new ActivitySignatureDrawBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_signature_draw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSOCIALMEDIAWEBVIEW: {
          if ("layout/activity_social_media_web_view_0".equals(tag)) {
            return new ActivitySocialMediaWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_social_media_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATEMENTCAMERA: {
          if ("layout/activity_statement_camera_0".equals(tag)) {
            return new ActivityStatementCameraBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_statement_camera is invalid. Received: " + tag);
        }
        // Local id 43, which has the longest activity layout name in this switch. The tag is still
        // matched as one exact string, so its length does not matter.
        case  LAYOUT_ACTIVITYUAOACCOUNTAPPLICATIONSTATUS: {
          if ("layout/activity_uao_account_application_status_0".equals(tag)) {
            return new ActivityUaoAccountApplicationStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_account_application_status is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOACTIVATED: {
          if ("layout/activity_uao_activated_0".equals(tag)) {
            return new ActivityUaoActivatedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_activated is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOADDRESS: {
          if ("layout/activity_uao_address_0".equals(tag)) {
            return new ActivityUaoAddressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOCHECKOUT: {
          if ("layout/activity_uao_checkout_0".equals(tag)) {
            return new ActivityUaoCheckoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOLOGIN: {
          if ("layout/activity_uao_login_0".equals(tag)) {
            return new ActivityUaoLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAONOMINEE: {
          if ("layout/activity_uao_nominee_0".equals(tag)) {
            return new ActivityUaoNomineeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_nominee is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOSUMMARY: {
          if ("layout/activity_uao_summary_0".equals(tag)) {
            return new ActivityUaoSummaryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUAOTAB: {
          if ("layout/activity_uao_tab_0".equals(tag)) {
            return new ActivityUaoTabBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_tab is invalid. Received: " + tag);
        }
        // Local id 51, activity_uao_web_view. It is separate from activity_common_webview at 11,
        // activity_digilocker_webview at 27, activity_offline_kyc_webview at 34 and
        // activity_social_media_web_view at 41. Each has its own tag, so the five web-view layouts
        // cannot be swapped for one another.
        case  LAYOUT_ACTIVITYUAOWEBVIEW: {
          if ("layout/activity_uao_web_view_0".equals(tag)) {
            return new ActivityUaoWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uao_web_view is invalid. Received: " + tag);
        }
        // Local id 52. The layout name activity_uaopdfviewer has no underscores after uao, and the
        // class ActivityUaopdfviewerBindingImpl keeps that form, so search for it as written.
        case  LAYOUT_ACTIVITYUAOPDFVIEWER: {
          if ("layout/activity_uaopdfviewer_0".equals(tag)) {
            return new ActivityUaopdfviewerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uaopdfviewer is invalid. Received: " + tag);
        }
        // Local id 53, activity_uaoplan_detail. Here uao and plan are joined but detail is
        // separate, and the tag must keep exactly that underscore pattern.
        case  LAYOUT_ACTIVITYUAOPLANDETAIL: {
          if ("layout/activity_uaoplan_detail_0".equals(tag)) {
            return new ActivityUaoplanDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_uaoplan_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADBANKSTATEMENT: {
          if ("layout/activity_upload_bank_statement_0".equals(tag)) {
            return new ActivityUploadBankStatementBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_upload_bank_statement is invalid. Received: " + tag);
        }
        // Local id 55, the last activity_ layout. Ids from 56 to 62 that follow are the only
        // non-activity layouts handled in this first switch.
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        // Local id 56, address_item_view. This switch does not distinguish activity layouts from
        // item layouts; both are chosen only by local id and tag.
        case  LAYOUT_ADDRESSITEMVIEW: {
          if ("layout/address_item_view_0".equals(tag)) {
            return new AddressItemViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_BANKATTACHMENTITEM: {
          if ("layout/bank_attachment_item_0".equals(tag)) {
            return new BankAttachmentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bank_attachment_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BLACKTOOLTIPLAYOUT: {
          if ("layout/black_tooltip_layout_0".equals(tag)) {
            return new BlackTooltipLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for black_tooltip_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETDIALOG: {
          if ("layout/bottom_sheet_dialog_0".equals(tag)) {
            return new BottomSheetDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog is invalid. Received: " + tag);
        }
        // Local id 60. bottom_tooltip_layout and black_tooltip_layout at 58 share the suffix
        // tooltip_layout, and their tags differ only in the first word.
        case  LAYOUT_BOTTOMTOOLTIPLAYOUT: {
          if ("layout/bottom_tooltip_layout_0".equals(tag)) {
            return new BottomTooltipLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_tooltip_layout is invalid. Received: " + tag);
        }
        // Local id 61, cust_bank_attachment_item. It is distinct from bank_attachment_item at 57;
        // the added cust_ prefix makes their tags unequal.
        case  LAYOUT_CUSTBANKATTACHMENTITEM: {
          if ("layout/cust_bank_attachment_item_0".equals(tag)) {
            return new CustBankAttachmentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cust_bank_attachment_item is invalid. Received: " + tag);
        }
        // Local id 62, the last case in this switch. Ids above 62 skip every label here and leave
        // the switch to be handled by the helper.
        case  LAYOUT_ESPRESSOLANDINGFOOTERLAYOUT: {
          if ("layout/espresso_landing_footer_layout_0".equals(tag)) {
            return new EspressoLandingFooterLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for espresso_landing_footer_layout is invalid. Received: " + tag);
        }
      }
      // The remaining layouts are resolved by the helper below.
      return internalGetViewDataBinding0(bindingComponent, view, localizedLayoutId, tag);
    }
    // Reached only when the lookup gave 0, meaning the layout is not registered here. Returning
    // null, rather than throwing, leaves an unknown layout for the caller to handle.
    return null;
  }

  /**
   * The second half of the dispatch, for local ids 63 to 132. It receives the tag that
   * getDataBinder has already read and checked for null, and applies the same exact-string rule.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    // Every id from 63 to 132 has a case here, so when called from getDataBinder each call ends in
    // a new binding or a throw.
    switch(localizedLayoutId) {
      // Local id 63. Its tag, espresso_landing_footer_layout_new_0, starts with the layout name of
      // id 62, but the added _new makes the strings unequal, so these two layouts do not share a
      // binding.
      case  LAYOUT_ESPRESSOLANDINGFOOTERLAYOUTNEW: {
        if ("layout/espresso_landing_footer_layout_new_0".equals(tag)) {
          return new EspressoLandingFooterLayoutNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for espresso_landing_footer_layout_new is invalid. Received: " + tag);
      }
      // Local id 64. The abbreviations in fragment_application_dtl_sts_dialog must appear exactly
      // as written in the tag; a fully spelled-out form would not match.
      case  LAYOUT_FRAGMENTAPPLICATIONDTLSTSDIALOG: {
        if ("layout/fragment_application_dtl_sts_dialog_0".equals(tag)) {
          return new FragmentApplicationDtlStsDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_application_dtl_sts_dialog is invalid. Received: " + tag);
      }
      // Local id 65, fragment_brokerage. It is separate from layout_brokerage_plan_item at 99 and
      // layout_terms_condition_brokerage at 123, each with its own tag and class.
      case  LAYOUT_FRAGMENTBROKERAGE: {
        if ("layout/fragment_brokerage_0".equals(tag)) {
          return new FragmentBrokerageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_brokerage is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHANGEEMAILDIALOG: {
        if ("layout/fragment_change_email_dialog_0".equals(tag)) {
          return new FragmentChangeEmailDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_change_email_dialog is invalid. Received: " + tag);
      }
      // Local id 67. The tag string is 56 characters long, and each one must match; a trailing
      // space or a different case anywhere sends the view to the throw.
      case  LAYOUT_FRAGMENTCHOOSEADDRESSTYPEBOTTOMSHEET: {
        if ("layout/fragment_choose_address_type_bottom_sheet_0".equals(tag)) {
          return new FragmentChooseAddressTypeBottomSheetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_address_type_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSEDOCUMENTTYPEDIALOG: {
        if ("layout/fragment_choose_document_type_dialog_0".equals(tag)) {
          return new FragmentChooseDocumentTypeDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_document_type_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSEIMAGEDIALOG: {
        if ("layout/fragment_choose_image_dialog_0".equals(tag)) {
          return new FragmentChooseImageDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_image_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMAILVERIFICATIONDIALOG: {
        if ("layout/fragment_email_verification_dialog_0".equals(tag)) {
          return new FragmentEmailVerificationDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_email_verification_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHELPDIALOG: {
        if ("layout/fragment_help_dialog_0".equals(tag)) {
          return new FragmentHelpDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help_dialog is invalid. Received: " + tag);
      }
      // Local id 72. The underscores between the letters i_p_v_o_t_p carry through to the tag,
      // while the class name joins them as IPVOTP.
      case  LAYOUT_FRAGMENTIPVOTPDIALOG: {
        if ("layout/fragment_i_p_v_o_t_p_dialog_0".equals(tag)) {
          return new FragmentIPVOTPDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_i_p_v_o_t_p_dialog is invalid. Received: " + tag);
      }
      // Local id 73. The incomeproof part of the layout name is written as one word in the tag, so
      // "income_proof" would not match.
      case  LAYOUT_FRAGMENTINCOMEPROOFDIALOG: {
        if ("layout/fragment_incomeproof_dialog_0".equals(tag)) {
          return new FragmentIncomeproofDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_incomeproof_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOTHERINFO: {
        if ("layout/fragment_other_info_0".equals(tag)) {
          return new FragmentOtherInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_other_info is invalid. Received: " + tag);
      }
      // Local id 75, fragment_otpverification_dialog. It is separate from the two OTP activity
      // layouts at 30 and 36, and its tag starts with fragment_, so their tags cannot match here.
      case  LAYOUT_FRAGMENTOTPVERIFICATIONDIALOG: {
        if ("layout/fragment_otpverification_dialog_0".equals(tag)) {
          return new FragmentOtpverificationDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_otpverification_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPANANDBANKDETAILS: {
        if ("layout/fragment_pan_and_bank_details_0".equals(tag)) {
          return new FragmentPanAndBankDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pan_and_bank_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROFILEPICTUREDIALOG: {
        if ("layout/fragment_profilepicture_dialog_0".equals(tag)) {
          return new FragmentProfilepictureDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profilepicture_dialog is invalid. Received: " + tag);
      }
      // Local id 78, fragment_select_ifsc. The IFSC list row layout_ifsc_code_list at 104 is a
      // different layout with its own case.
      case  LAYOUT_FRAGMENTSELECTIFSC: {
        if ("layout/fragment_select_ifsc_0".equals(tag)) {
          return new FragmentSelectIfscBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_ifsc is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTERMSANDCONDITIONDIALOG: {
        if ("layout/fragment_terms_and_condition_dialog_0".equals(tag)) {
          return new FragmentTermsAndConditionDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_terms_and_condition_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUPLOADDOCUMENT: {
        if ("layout/fragment_upload_document_0".equals(tag)) {
          return new FragmentUploadDocumentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_upload_document is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOINSTRUCTIONDIALOG: {
        if ("layout/fragment_video_instruction_dialog_0".equals(tag)) {
          return new FragmentVideoInstructionDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_instruction_dialog is invalid. Received: " + tag);
      }
      // Local id 82. The layout name is spelled gaurdian, and the tag and class
      // GaurdianAddressDetailBindingImpl use the same spelling, so any rename must change all
      // three together.
      case  LAYOUT_GAURDIANADDRESSDETAIL: {
        if ("layout/gaurdian_address_detail_0".equals(tag)) {
          return new GaurdianAddressDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for gaurdian_address_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERIPVLISTVIEW: {
        if ("layout/header_ipv_listview_0".equals(tag)) {
          return new HeaderIpvListviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for header_ipv_listview is invalid. Received: " + tag);
      }
      // Local id 84. ipv_steps_list_group_view and ipv_steps_list_list_view at 85 differ only in
      // group versus list, and each tag matches only its own layout.
      case  LAYOUT_IPVSTEPSLISTGROUPVIEW: {
        if ("layout/ipv_steps_list_group_view_0".equals(tag)) {
          return new IpvStepsListGroupViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ipv_steps_list_group_view is invalid. Received: " + tag);
      }
      case  LAYOUT_IPVSTEPSLISTLISTVIEW: {
        if ("layout/ipv_steps_list_list_view_0".equals(tag)) {
          return new IpvStepsListListViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ipv_steps_list_list_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMAPPLICATIONSTEP: {
        if ("layout/item_application_step_0".equals(tag)) {
          return new ItemApplicationStepBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_application_step is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOAPPLICANT: {
        if ("layout/item_coapplicant_0".equals(tag)) {
          return new ItemCoapplicantBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_coapplicant is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMPANYSEARCH: {
        if ("layout/item_company_search_0".equals(tag)) {
          return new ItemCompanySearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_company_search is invalid. Received: " + tag);
      }
      // Local id 89. The layout key is item_network_state, but the object built is
      // NetworkItemBindingImpl. The tag check still uses the layout name, not the class name.
      case  LAYOUT_ITEMNETWORKSTATE: {
        if ("layout/item_network_state_0".equals(tag)) {
          return new NetworkItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_network_state is invalid. Received: " + tag);
      }
      // Local id 90, item_nominee. nominee_address_detail at 128 is a different layout handled
      // later in this switch.
      case  LAYOUT_ITEMNOMINEE: {
        if ("layout/item_nominee_0".equals(tag)) {
          return new ItemNomineeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_nominee is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOBJECTIONDETAIL: {
        if ("layout/item_objection_detail_0".equals(tag)) {
          return new ItemObjectionDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_objection_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOBSERVATIONSTEPS: {
        if ("layout/item_observation_steps_0".equals(tag)) {
          return new ItemObservationStepsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_observation_steps is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRODUCTSELECTION: {
        if ("layout/item_product_selection_0".equals(tag)) {
          return new ItemProductSelectionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_product_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUAOSTATUS: {
        if ("layout/item_uao_status_0".equals(tag)) {
          return new ItemUaoStatusBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_uao_status is invalid. Received: " + tag);
      }
      // Local id 95. layout_alert, layout_alert_dialog at 96 and layout_alert_registration_done at
      // 97 share a prefix, and exact equality is what keeps each tag tied to its own layout.
      case  LAYOUT_LAYOUTALERT: {
        if ("layout/layout_alert_0".equals(tag)) {
          return new LayoutAlertBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_alert is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTALERTDIALOG: {
        if ("layout/layout_alert_dialog_0".equals(tag)) {
          return new LayoutAlertDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_alert_dialog is invalid. Received: " + tag);
      }
      // Local id 97. As with every case, a tag ending in a number other than _0 fails the
      // comparison; only the _0 tag is accepted.
      case  LAYOUT_LAYOUTALERTREGISTRATIONDONE: {
        if ("layout/layout_alert_registration_done_0".equals(tag)) {
          return new LayoutAlertRegistrationDoneBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_alert_registration_done is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTASKALERT: {
        if ("layout/layout_ask_alert_0".equals(tag)) {
          return new LayoutAskAlertBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_ask_alert is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTBROKERAGEPLANITEM: {
        if ("layout/layout_brokerage_plan_item_0".equals(tag)) {
          return new LayoutBrokeragePlanItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_brokerage_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDOCPREVIEW: {
        if ("layout/layout_doc_preview_0".equals(tag)) {
          return new LayoutDocPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_doc_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDOCUPLOADCONFIRMATIONITEM: {
        if ("layout/layout_doc_upload_confirmation_item_0".equals(tag)) {
          return new LayoutDocUploadConfirmationItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_doc_upload_confirmation_item is invalid. Received: " + tag);
      }
      // Local id 102. In the layout name the n in download_n_proceed is its own segment, and the
      // class shows it as DownloadNProceed.
      case  LAYOUT_LAYOUTFORMDOWNLOADNPROCEED: {
        if ("layout/layout_form_download_n_proceed_0".equals(tag)) {
          return new LayoutFormDownloadNProceedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_form_download_n_proceed is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHELPITEM: {
        if ("layout/layout_help_item_0".equals(tag)) {
          return new LayoutHelpItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_help_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTIFSCCODELIST: {
        if ("layout/layout_ifsc_code_list_0".equals(tag)) {
          return new LayoutIfscCodeListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_ifsc_code_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTIMAGEPREVIEW: {
        if ("layout/layout_image_preview_0".equals(tag)) {
          return new LayoutImagePreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_image_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLANDINGESPRESSOHEADER: {
        if ("layout/layout_landing_espresso_header_0".equals(tag)) {
          return new LayoutLandingEspressoHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_landing_espresso_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLANDINGFOOTER: {
        if ("layout/layout_landing_footer_0".equals(tag)) {
          return new LayoutLandingFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_landing_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNOTIFICATIONITEM: {
        if ("layout/layout_notification_item_0".equals(tag)) {
          return new LayoutNotificationItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_notification_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOTHERATTACHMENTSECTION: {
        if ("layout/layout_other_attachment_section_0".equals(tag)) {
          return new LayoutOtherAttachmentSectionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_other_attachment_section is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOTHERATTACHMENTSECTIONITEM: {
        if ("layout/layout_other_attachment_section_item_0".equals(tag)) {
          return new LayoutOtherAttachmentSectionItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_other_attachment_section_item is invalid. Received: " + tag);
      }
      // Local id 111. layout_pan_aadhaar_link and layout_pan_aadhaar_link_skip at 112 differ only
      // in the trailing _skip. The link tag is a prefix of the skip tag, but equals needs the
      // whole string, so neither matches the other.
      case  LAYOUT_LAYOUTPANAADHAARLINK: {
        if ("layout/layout_pan_aadhaar_link_0".equals(tag)) {
          return new LayoutPanAadhaarLinkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_pan_aadhaar_link is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPANAADHAARLINKSKIP: {
        if ("layout/layout_pan_aadhaar_link_skip_0".equals(tag)) {
          return new LayoutPanAadhaarLinkSkipBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_pan_aadhaar_link_skip is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPERSONACAPTURE: {
        if ("layout/layout_persona_capture_0".equals(tag)) {
          return new LayoutPersonaCaptureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_persona_capture is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPHYSICALSIGNALERT: {
        if ("layout/layout_physical_sign_alert_0".equals(tag)) {
          return new LayoutPhysicalSignAlertBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_physical_sign_alert is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLANDETAILITEM: {
        if ("layout/layout_plan_detail_item_0".equals(tag)) {
          return new LayoutPlanDetailItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_plan_detail_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLANITEM: {
        if ("layout/layout_plan_item_0".equals(tag)) {
          return new LayoutPlanItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_plan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPWDPROTECTEDPOPUP: {
        if ("layout/layout_pwd_protected_popup_0".equals(tag)) {
          return new LayoutPwdProtectedPopupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_pwd_protected_popup is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTREFERENCEINCLUDEITEM: {
        if ("layout/layout_reference_include_item_0".equals(tag)) {
          return new LayoutReferenceIncludeItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_reference_include_item is invalid. Received: " + tag);
      }
      // Local id 119. layout_sk_new_ui_footer and layout_sk_old_ui_footer at 120 differ in one
      // word, and each is accepted only with its own tag.
      case  LAYOUT_LAYOUTSKNEWUIFOOTER: {
        if ("layout/layout_sk_new_ui_footer_0".equals(tag)) {
          return new LayoutSkNewUiFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_sk_new_ui_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSKOLDUIFOOTER: {
        if ("layout/layout_sk_old_ui_footer_0".equals(tag)) {
          return new LayoutSkOldUiFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_sk_old_ui_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSTAGEVALIDATION: {
        if ("layout/layout_stage_validation_0".equals(tag)) {
          return new LayoutStageValidationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_stage_validation is invalid. Received: " + tag);
      }
      // Local id 122. layout_terms_condition and the brokerage variant at 123 share a prefix, and
      // full equality keeps them apart, as with the other name pairs in this switch.
      case  LAYOUT_LAYOUTTERMSCONDITION: {
        if ("layout/layout_terms_condition_0".equals(tag)) {
          return new LayoutTermsConditionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_terms_condition is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTERMSCONDITIONBROKERAGE: {
        if ("layout/layout_terms_condition_brokerage_0".equals(tag)) {
          return new LayoutTermsConditionBrokerageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_terms_condition_brokerage is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTOOL: {
        if ("layout/layout_tool_0".equals(tag)) {
          return new LayoutToolBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_tool is invalid. Received: " + tag);
      }
      // Local id 125, layout_welcome_back. It is separate from activity_welcome at 55, which is
      // handled in the first switch.
      case  LAYOUT_LAYOUTWELCOMEBACK: {
        if ("layout/layout_welcome_back_0".equals(tag)) {
          return new LayoutWelcomeBackBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_welcome_back is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMACCOUNTAPPLICATION: {
        if ("layout/list_item_account_application_0".equals(tag)) {
          return new ListItemAccountApplicationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_item_account_application is invalid. Received: " + tag);
      }
      // Local id 127. The constructor is given the same bindingComponent and view as every other
      // case, so bindings differ only by class, not by what they are given.
      case  LAYOUT_MODULECAMERAPREVIEW: {
        if ("layout/module_camera_preview_0".equals(tag)) {
          return new ModuleCameraPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for module_camera_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_NOMINEEADDRESSDETAIL: {
        if ("layout/nominee_address_detail_0".equals(tag)) {
          return new NomineeAddressDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for nominee_address_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_PARTYADDRESSDETAIL: {
        if ("layout/party_address_detail_0".equals(tag)) {
          return new PartyAddressDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for party_address_detail is invalid. Received: " + tag);
      }
      // Local id 130, recycler_item_bank_search. Like the other item layouts, a new binding is
      // made on each call, so a list adapter calling this per row gets one binding per row view.
      case  LAYOUT_RECYCLERITEMBANKSEARCH: {
        if ("layout/recycler_item_bank_search_0".equals(tag)) {
          return new RecyclerItemBankSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recycler_item_bank_search is invalid. Received: " + tag);
      }
      // Local id 131. This is start_esign_fragment, not activity_cust_start_esign at 26; the word
      // order in the name and the tag differs between the two.
      case  LAYOUT_STARTESIGNFRAGMENT: {
        if ("layout/start_esign_fragment_0".equals(tag)) {
          return new StartEsignFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for start_esign_fragment is invalid. Received: " + tag);
      }
      // Local id 132, the last and highest. It matches the highest value in
      // INTERNAL_LAYOUT_ID_LOOKUP, so no registered layout goes past this case.
      case  LAYOUT_VIEWMESSAGE: {
        if ("layout/view_message_0".equals(tag)) {
          return new ViewMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_message is invalid. Received: " + tag);
      }
    }
    // Returned only for a local id that has no case in this switch. Every id that getDataBinder
    // forwards, from 63 to 132, has one.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. Here it returns null for every input.
   * The only other outcome is the RuntimeException thrown when a registered layout's first view
   * has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also guarantees that views[0]
    // below exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as in the single-view method; 0 means the layout is not registered with this
    // mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the rest of the array is not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for registered layouts with a tagged first view alike. None
    // of the layouts here is built from an array of views.
    return null;
  }

  /**
   * Runs the tag check in reverse: turns a root tag such as "layout/view_message_0" into
   * R.layout.view_message, which getDataBinder can then map to local id 132. It returns 0 for a
   * null tag or any tag not in InnerLayoutIdLookup, the same 0 that means unknown elsewhere in
   * this class.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning before InnerLayoutIdLookup is touched means a null tag does not trigger that
    // nested class's static initializer.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs its static block, so the 132-entry map is
    // built lazily on the first non-null tag. The language runs that block once, even if several
    // threads arrive at the same time.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check turns an unknown tag into 0 instead of failing while unboxing a null Integer.
    // Example: "layout/unknown_0" gives 0, while "layout/layout_tool_0" gives
    // R.layout.layout_tool.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding variable id into its name through InnerBrLookup. Ids 0 to 17 are
   * known. Any other int, including a negative one, yields null, because SparseArray.get returns
   * null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading InnerBrLookup.sKeys here is what first builds that table. Example: localId 15 gives
    // "viewModel", 16 gives "viewmodel" and 18 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers to use alongside this one. Each call makes a new list holding a new
   * base-adapters mapper, so a caller can keep or change the result without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding library's own baseAdapters mapper, created fresh here rather than shared.
    // It is the only entry in the returned list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names of binding variable ids. As a nested static class, its table is built when
   * convertBrIdToString first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 18 equals the 18 ids, 0 through 17, put below. The SparseArray grows if more are
     * added.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      // Id 0 maps to "_all", which comes before the variable names that follow in sorted order.
      sKeys.put(0, "_all");
      sKeys.put(1, "atype");
      sKeys.put(2, "errordata");
      sKeys.put(3, "event");
      sKeys.put(4, "item");
      sKeys.put(5, "mobile");
      sKeys.put(6, "nomineeitem");
      // Ids 7 to 12 follow name order, not digit order: otpFive is 7, otpFour is 8 and otpOne is
      // 9. Adding one to an OTP field's id does not give the next digit's field.
      sKeys.put(7, "otpFive");
      sKeys.put(8, "otpFour");
      sKeys.put(9, "otpOne");
      sKeys.put(10, "otpSix");
      sKeys.put(11, "otpThree");
      sKeys.put(12, "otpTwo");
      sKeys.put(13, "toolTip");
      sKeys.put(14, "uploadDocModel");
      // viewModel at 15 and viewmodel at 16 differ only in case and are separate ids. Converting
      // one never returns the other's name.
      sKeys.put(15, "viewModel");
      sKeys.put(16, "viewmodel");
      // vm at 17 is the highest id, so any localId of 18 or more yields null from
      // convertBrIdToString.
      sKeys.put(17, "vm");
    }
  }

  /**
   * Holds the tag-to-layout table used by getLayoutId. Its static block runs on the first use of
   * sKeys, not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A HashMap keyed by String, because tags are strings. The initial capacity 132 matches the
     * 132 puts below and only sets the starting size. Lookups use String.equals, so keys are exact
     * and case-sensitive.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(132);

    static {
      // Each key is exactly the tag the matching switch case accepts, and each value is the
      // resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to a local id. Round trip:
      // "layout/activity_add_bank_0" gives R.layout.activity_add_bank, which maps to 1, and the
      // case for 1 accepts that same tag.
      sKeys.put("layout/activity_add_bank_0", com.cynolin.uao.R.layout.activity_add_bank);
      sKeys.put("layout/activity_application_stepper_0", com.cynolin.uao.R.layout.activity_application_stepper);
      sKeys.put("layout/activity_attachment_preview_0", com.cynolin.uao.R.layout.activity_attachment_preview);
      sKeys.put("layout/activity_authentication_0", com.cynolin.uao.R.layout.activity_authentication);
      sKeys.put("layout/activity_bank_search_0", com.cynolin.uao.R.layout.activity_bank_search);
      sKeys.put("layout/activity_banking_detail_0", com.cynolin.uao.R.layout.activity_banking_detail);
      sKeys.put("layout/activity_business_coapplicant_0", com.cynolin.uao.R.layout.activity_business_coapplicant);
      sKeys.put("layout/activity_capture_document_0", com.cynolin.uao.R.layout.activity_capture_document);
      sKeys.put("layout/activity_capture_pan_0", com.cynolin.uao.R.layout.activity_capture_pan);
      sKeys.put("layout/activity_co_applicant_details_0", com.cynolin.uao.R.layout.activity_co_applicant_details);
      sKeys.put("layout/activity_common_webview_0", com.cynolin.uao.R.layout.activity_common_webview);
      sKeys.put("layout/activity_company_search_0", com.cynolin.uao.R.layout.activity_company_search);
      sKeys.put("layout/activity_cust_aadhaar_0", com.cynolin.uao.R.layout.activity_cust_aadhaar);
      sKeys.put("layout/activity_cust_bank_statement_0", com.cynolin.uao.R.layout.activity_cust_bank_statement);
      sKeys.put("layout/activity_cust_choose_products_0", com.cynolin.uao.R.layout.activity_cust_choose_products);
      sKeys.put("layout/activity_cust_co_applicant_document_0", com.cynolin.uao.R.layout.activity_cust_co_applicant_document);
      sKeys.put("layout/activity_cust_doc_download_0", com.cynolin.uao.R.layout.activity_cust_doc_download);
      sKeys.put("layout/activity_cust_identification_0", com.cynolin.uao.R.layout.activity_cust_identification);
      sKeys.put("layout/activity_cust_ipv_guide_0", com.cynolin.uao.R.layout.activity_cust_ipv_guide);
      sKeys.put("layout/activity_cust_ipv_video_preview_0", com.cynolin.uao.R.layout.activity_cust_ipv_video_preview);
      sKeys.put("layout/activity_cust_job_info_0", com.cynolin.uao.R.layout.activity_cust_job_info);
      sKeys.put("layout/activity_cust_other_attachment_0", com.cynolin.uao.R.layout.activity_cust_other_attachment);
      sKeys.put("layout/activity_cust_personal_detail_0", com.cynolin.uao.R.layout.activity_cust_personal_detail);
      sKeys.put("layout/activity_cust_reference_0", com.cynolin.uao.R.layout.activity_cust_reference);
      sKeys.put("layout/activity_cust_residential_detail_0", com.cynolin.uao.R.layout.activity_cust_residential_detail);
      sKeys.put("layout/activity_cust_start_esign_0", com.cynolin.uao.R.layout.activity_cust_start_esign);
      sKeys.put("layout/activity_digilocker_webview_0", com.cynolin.uao.R.layout.activity_digilocker_webview);
      // Round trip for local id 28: "layout/activity_belrabex_selfi_capture_0" gives
      // R.layout.activity_belrabex_selfi_capture, whose case builds
      // ActivityBelrabexSelfiCaptureBindingImpl.
      sKeys.put("layout/activity_belrabex_selfi_capture_0", com.cynolin.uao.R.layout.activity_belrabex_selfi_capture);
      sKeys.put("layout/activity_image_cropper_0", com.cynolin.uao.R.layout.activity_image_cropper);
      sKeys.put("layout/activity_kyc_otpverification_0", com.cynolin.uao.R.layout.activity_kyc_otpverification);
      sKeys.put("layout/activity_lifeinsurance_detail_0", com.cynolin.uao.R.layout.activity_lifeinsurance_detail);
      sKeys.put("layout/activity_observation_0", com.cynolin.uao.R.layout.activity_observation);
      sKeys.put("layout/activity_offline_kyc_0", com.cynolin.uao.R.layout.activity_offline_kyc);
      sKeys.put("layout/activity_offline_kyc_webview_0", com.cynolin.uao.R.layout.activity_offline_kyc_webview);
      sKeys.put("layout/activity_okyc_submit_0", com.cynolin.uao.R.layout.activity_okyc_submit);
      sKeys.put("layout/activity_otpverification_0", com.cynolin.uao.R.layout.activity_otpverification);
      sKeys.put("layout/activity_register_0", com.cynolin.uao.R.layout.activity_register);
      sKeys.put("layout/activity_select_address_type_0", com.cynolin.uao.R.layout.activity_select_address_type);
      sKeys.put("layout/activity_show_statement_pic_0", com.cynolin.uao.R.layout.activity_show_statement_pic);
      sKeys.put("layout/activity_signature_draw_0", com.cynolin.uao.R.layout.activity_signature_draw);
      sKeys.put("layout/activity_social_media_web_view_0", com.cynolin.uao.R.layout.activity_social_media_web_view);
      sKeys.put("layout/activity_statement_camera_0", com.cynolin.uao.R.layout.activity_statement_camera);
      sKeys.put("layout/activity_uao_account_application_status_0", com.cynolin.uao.R.layout.activity_uao_account_application_status);
      sKeys.put("layout/activity_uao_activated_0", com.cynolin.uao.R.layout.activity_uao_activated);
      sKeys.put("layout/activity_uao_address_0", com.cynolin.uao.R.layout.activity_uao_address);
      sKeys.put("layout/activity_uao_checkout_0", com.cynolin.uao.R.layout.activity_uao_checkout);
      sKeys.put("layout/activity_uao_login_0", com.cynolin.uao.R.layout.activity_uao_login);
      sKeys.put("layout/activity_uao_nominee_0", com.cynolin.uao.R.layout.activity_uao_nominee);
      sKeys.put("layout/activity_uao_summary_0", com.cynolin.uao.R.layout.activity_uao_summary);
      sKeys.put("layout/activity_uao_tab_0", com.cynolin.uao.R.layout.activity_uao_tab);
      sKeys.put("layout/activity_uao_web_view_0", com.cynolin.uao.R.layout.activity_uao_web_view);
      sKeys.put("layout/activity_uaopdfviewer_0", com.cynolin.uao.R.layout.activity_uaopdfviewer);
      sKeys.put("layout/activity_uaoplan_detail_0", com.cynolin.uao.R.layout.activity_uaoplan_detail);
      sKeys.put("layout/activity_upload_bank_statement_0", com.cynolin.uao.R.layout.activity_upload_bank_statement);
      sKeys.put("layout/activity_welcome_0", com.cynolin.uao.R.layout.activity_welcome);
      sKeys.put("layout/address_item_view_0", com.cynolin.uao.R.layout.address_item_view);
      sKeys.put("layout/bank_attachment_item_0", com.cynolin.uao.R.layout.bank_attachment_item);
      sKeys.put("layout/black_tooltip_layout_0", com.cynolin.uao.R.layout.black_tooltip_layout);
      sKeys.put("layout/bottom_sheet_dialog_0", com.cynolin.uao.R.layout.bottom_sheet_dialog);
      sKeys.put("layout/bottom_tooltip_layout_0", com.cynolin.uao.R.layout.bottom_tooltip_layout);
      sKeys.put("layout/cust_bank_attachment_item_0", com.cynolin.uao.R.layout.cust_bank_attachment_item);
      sKeys.put("layout/espresso_landing_footer_layout_0", com.cynolin.uao.R.layout.espresso_landing_footer_layout);
      // The keys for ids 62 and 63 are separate map entries, even though one tag string starts
      // with the other's layout name. HashMap matches only whole keys.
      sKeys.put("layout/espresso_landing_footer_layout_new_0", com.cynolin.uao.R.layout.espresso_landing_footer_layout_new);
      sKeys.put("layout/fragment_application_dtl_sts_dialog_0", com.cynolin.uao.R.layout.fragment_application_dtl_sts_dialog);
      sKeys.put("layout/fragment_brokerage_0", com.cynolin.uao.R.layout.fragment_brokerage);
      sKeys.put("layout/fragment_change_email_dialog_0", com.cynolin.uao.R.layout.fragment_change_email_dialog);
      sKeys.put("layout/fragment_choose_address_type_bottom_sheet_0", com.cynolin.uao.R.layout.fragment_choose_address_type_bottom_sheet);
      sKeys.put("layout/fragment_choose_document_type_dialog_0", com.cynolin.uao.R.layout.fragment_choose_document_type_dialog);
      sKeys.put("layout/fragment_choose_image_dialog_0", com.cynolin.uao.R.layout.fragment_choose_image_dialog);
      sKeys.put("layout/fragment_email_verification_dialog_0", com.cynolin.uao.R.layout.fragment_email_verification_dialog);
      sKeys.put("layout/fragment_help_dialog_0", com.cynolin.uao.R.layout.fragment_help_dialog);
      // The tag keeps the single-letter segments i_p_v_o_t_p, the same spelling the case for local
      // id 72 compares against.
      sKeys.put("layout/fragment_i_p_v_o_t_p_dialog_0", com.cynolin.uao.R.layout.fragment_i_p_v_o_t_p_dialog);
      sKeys.put("layout/fragment_incomeproof_dialog_0", com.cynolin.uao.R.layout.fragment_incomeproof_dialog);
      sKeys.put("layout/fragment_other_info_0", com.cynolin.uao.R.layout.fragment_other_info);
      sKeys.put("layout/fragment_otpverification_dialog_0", com.cynolin.uao.R.layout.fragment_otpverification_dialog);
      sKeys.put("layout/fragment_pan_and_bank_details_0", com.cynolin.uao.R.layout.fragment_pan_and_bank_details);
      sKeys.put("layout/fragment_profilepicture_dialog_0", com.cynolin.uao.R.layout.fragment_profilepicture_dialog);
      sKeys.put("layout/fragment_select_ifsc_0", com.cynolin.uao.R.layout.fragment_select_ifsc);
      sKeys.put("layout/fragment_terms_and_condition_dialog_0", com.cynolin.uao.R.layout.fragment_terms_and_condition_dialog);
      sKeys.put("layout/fragment_upload_document_0", com.cynolin.uao.R.layout.fragment_upload_document);
      sKeys.put("layout/fragment_video_instruction_dialog_0", com.cynolin.uao.R.layout.fragment_video_instruction_dialog);
      sKeys.put("layout/gaurdian_address_detail_0", com.cynolin.uao.R.layout.gaurdian_address_detail);
      sKeys.put("layout/header_ipv_listview_0", com.cynolin.uao.R.layout.header_ipv_listview);
      sKeys.put("layout/ipv_steps_list_group_view_0", com.cynolin.uao.R.layout.ipv_steps_list_group_view);
      sKeys.put("layout/ipv_steps_list_list_view_0", com.cynolin.uao.R.layout.ipv_steps_list_list_view);
      sKeys.put("layout/item_application_step_0", com.cynolin.uao.R.layout.item_application_step);
      sKeys.put("layout/item_coapplicant_0", com.cynolin.uao.R.layout.item_coapplicant);
      sKeys.put("layout/item_company_search_0", com.cynolin.uao.R.layout.item_company_search);
      // "layout/item_network_state_0" resolves to R.layout.item_network_state, which maps to 89,
      // and the case for 89 builds NetworkItemBindingImpl.
      sKeys.put("layout/item_network_state_0", com.cynolin.uao.R.layout.item_network_state);
      sKeys.put("layout/item_nominee_0", com.cynolin.uao.R.layout.item_nominee);
      sKeys.put("layout/item_objection_detail_0", com.cynolin.uao.R.layout.item_objection_detail);
      sKeys.put("layout/item_observation_steps_0", com.cynolin.uao.R.layout.item_observation_steps);
      sKeys.put("layout/item_product_selection_0", com.cynolin.uao.R.layout.item_product_selection);
      sKeys.put("layout/item_uao_status_0", com.cynolin.uao.R.layout.item_uao_status);
      sKeys.put("layout/layout_alert_0", com.cynolin.uao.R.layout.layout_alert);
      sKeys.put("layout/layout_alert_dialog_0", com.cynolin.uao.R.layout.layout_alert_dialog);
      sKeys.put("layout/layout_alert_registration_done_0", com.cynolin.uao.R.layout.layout_alert_registration_done);
      sKeys.put("layout/layout_ask_alert_0", com.cynolin.uao.R.layout.layout_ask_alert);
      sKeys.put("layout/layout_brokerage_plan_item_0", com.cynolin.uao.R.layout.layout_brokerage_plan_item);
      sKeys.put("layout/layout_doc_preview_0", com.cynolin.uao.R.layout.layout_doc_preview);
      sKeys.put("layout/layout_doc_upload_confirmation_item_0", com.cynolin.uao.R.layout.layout_doc_upload_confirmation_item);
      sKeys.put("layout/layout_form_download_n_proceed_0", com.cynolin.uao.R.layout.layout_form_download_n_proceed);
      sKeys.put("layout/layout_help_item_0", com.cynolin.uao.R.layout.layout_help_item);
      sKeys.put("layout/layout_ifsc_code_list_0", com.cynolin.uao.R.layout.layout_ifsc_code_list);
      sKeys.put("layout/layout_image_preview_0", com.cynolin.uao.R.layout.layout_image_preview);
      sKeys.put("layout/layout_landing_espresso_header_0", com.cynolin.uao.R.layout.layout_landing_espresso_header);
      sKeys.put("layout/layout_landing_footer_0", com.cynolin.uao.R.layout.layout_landing_footer);
      sKeys.put("layout/layout_notification_item_0", com.cynolin.uao.R.layout.layout_notification_item);
      sKeys.put("layout/layout_other_attachment_section_0", com.cynolin.uao.R.layout.layout_other_attachment_section);
      sKeys.put("layout/layout_other_attachment_section_item_0", com.cynolin.uao.R.layout.layout_other_attachment_section_item);
      sKeys.put("layout/layout_pan_aadhaar_link_0", com.cynolin.uao.R.layout.layout_pan_aadhaar_link);
      sKeys.put("layout/layout_pan_aadhaar_link_skip_0", com.cynolin.uao.R.layout.layout_pan_aadhaar_link_skip);
      sKeys.put("layout/layout_persona_capture_0", com.cynolin.uao.R.layout.layout_persona_capture);
      sKeys.put("layout/layout_physical_sign_alert_0", com.cynolin.uao.R.layout.layout_physical_sign_alert);
      sKeys.put("layout/layout_plan_detail_item_0", com.cynolin.uao.R.layout.layout_plan_detail_item);
      sKeys.put("layout/layout_plan_item_0", com.cynolin.uao.R.layout.layout_plan_item);
      sKeys.put("layout/layout_pwd_protected_popup_0", com.cynolin.uao.R.layout.layout_pwd_protected_popup);
      sKeys.put("layout/layout_reference_include_item_0", com.cynolin.uao.R.layout.layout_reference_include_item);
      sKeys.put("layout/layout_sk_new_ui_footer_0", com.cynolin.uao.R.layout.layout_sk_new_ui_footer);
      sKeys.put("layout/layout_sk_old_ui_footer_0", com.cynolin.uao.R.layout.layout_sk_old_ui_footer);
      sKeys.put("layout/layout_stage_validation_0", com.cynolin.uao.R.layout.layout_stage_validation);
      sKeys.put("layout/layout_terms_condition_0", com.cynolin.uao.R.layout.layout_terms_condition);
      sKeys.put("layout/layout_terms_condition_brokerage_0", com.cynolin.uao.R.layout.layout_terms_condition_brokerage);
      sKeys.put("layout/layout_tool_0", com.cynolin.uao.R.layout.layout_tool);
      sKeys.put("layout/layout_welcome_back_0", com.cynolin.uao.R.layout.layout_welcome_back);
      sKeys.put("layout/list_item_account_application_0", com.cynolin.uao.R.layout.list_item_account_application);
      sKeys.put("layout/module_camera_preview_0", com.cynolin.uao.R.layout.module_camera_preview);
      sKeys.put("layout/nominee_address_detail_0", com.cynolin.uao.R.layout.nominee_address_detail);
      sKeys.put("layout/party_address_detail_0", com.cynolin.uao.R.layout.party_address_detail);
      sKeys.put("layout/recycler_item_bank_search_0", com.cynolin.uao.R.layout.recycler_item_bank_search);
      sKeys.put("layout/start_esign_fragment_0", com.cynolin.uao.R.layout.start_esign_fragment);
      // The 132nd and last key. Every tag accepted by a switch case has exactly one entry here, so
      // getLayoutId returns a non-zero id for each of them.
      sKeys.put("layout/view_message_0", com.cynolin.uao.R.layout.view_message);
    }
  }
}
