/*
 * Holds process-wide mutable state for the onboarding flow, mostly as public static fields: the
 * signed-in user, the DSA user, the current application object, registered listeners and the list
 * of stage steppers. Helper methods read that state to build application lookup URLs and to find
 * the stepper for a stage. Other helpers decide submission, objection and per-stage status by
 * comparing IDs against status records in the local database. getApplication() and the isStage...
 * checks assume application already holds an Application. clear() resets the user fields and
 * clearTables() empties the local tables.
 */
package com.cynolin.uao;

import com.cynolin.uao.interfaces.IIdentificationListener;
import com.cynolin.uao.interfaces.IImageEditingListener;
import com.cynolin.uao.interfaces.IImageOCRListener;
import com.cynolin.uao.interfaces.UpdateListener;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.AccountProduct;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.ApplicationStageMapping;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.ApplicationTypeEnum;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.TableClearEnum;
import com.cynolin.uao.model.User;

import java.util.ArrayList;
import java.util.List;

public class DIYGlobals {

    public static User user;
    public static AccountApplication accountApplication;
    public static User dsaUser;
    /**
     * Computed once when the class loads, so DIY must already know whether this is a DSA build.
     * Later changes to that flag are not seen.
     */
    public static boolean isDIYJourney = !DIY.getInstance().isDSA();
    /**
     * Typed as Object; getApplication() casts it, so any other type stored here fails on that
     * cast.
     */
    public static Object application;
    public static String userEmail;
    public static IIdentificationListener identificationListener;
    public static UpdateListener updateListener;
    public static String userPan;
    public static String userBankDetail;
    public static IImageOCRListener iImageOCRListener;
    public static IImageEditingListener imageEditingListener;
    /**
     * Starts as an empty list rather than null; getStepper() still guards against a caller
     * assigning null.
     */
    public static List<ApplicationStepper> steppers = new ArrayList<>();
    public static String Compliant;
    public static boolean isEmailVerified;
    private static final int TYPE_LOAN = 1;
    private static final int TYPE_ACCOUNT = 2;
    private static final int TYPE_INSURANCE = 3;

    /**
     * Resets only the user-related fields, and userEmail becomes "" rather than null. application,
     * listeners, steppers and the other fields keep their values.
     */
    public static void clear() {
        user = null;
        userEmail = "";
        dsaUser = null;
    }

    public static void clearTables() {
        // Each enum constant names an entity class as a string. The class is resolved by
        // reflection and its table is emptied through the repository.
        TableClearEnum[] tables = TableClearEnum.values();
        for (TableClearEnum table : tables) {
            try {
                DIY.getInstance().getDatabaseRepository().clearTable(Class.forName(table.getClassForName()));
            } catch (ClassNotFoundException e) {
                // A name that no longer resolves to a class is skipped, so the remaining tables
                // still get cleared.
                continue;
            }
        }
    }

    /**
     * Needs user to be set. For user ID 7, the result is the by-customer endpoint followed by
     * "?customerId=7".
     */
    public static String getApplicationURL() {
        return DIYConfig.CUSTOM_GET_APPLICATION_DETAILS_BY_CUST_ID_URL + "?customerId=" + user.getID();
    }

    /**
     * Looks up by application ID instead; id 15 gives the by-ID endpoint plus "?id=15".
     */
    public static String getApplicationURL(int id) {
        return DIYConfig.CUSTOM_GET_APPLICATION_DETAILS_BY_APP_ID_URL + "?id=" + id;
    }


    public static Application getApplication() {
        return (Application) application;
    }

    public static Class getClassName() {
        return AccountApplication.class;
    }

    public static String getCreateApiEndPoint() {
        return "api/AccountApplication/Create";
    }

    /**
     * Returns the possessive form with a trailing space, so a name N becomes "N's ", ready to
     * prefix other text. Needs user and its party person to be set.
     */
    public static String getDisplayUserName() {
        return user.getPartyPerson().getName() + "'s ";
    }

    public static String getDSADashboardApiEndPoint() {
        return "api/AccountApplication/GetApplicationsSummaryForDSA";

    }

    public static String getEntityName() {
        return ApplicationTypeEnum.AccountApplication.toString();
    }

    public static String getGenerateEspressoPDFEndPoint() {
        return "api/AccountApplication/GenerateCKYCLP/";
    }

    public static String getGenerateSkPDFEndPoint() {
        return "api/AccountApplication/GenerateCKYC/";
    }

    public static List getProducts() {
        return AccountProduct.getProducts();
    }

    /**
     * Linear scan that returns the first stepper whose stage ID equals the ID of the stage behind
     * the enum value. Returns null when the list is null, is empty or has no match.
     */
    public static ApplicationStepper getStepper(ApplicationStageEnum applicationStageEnum) {
        if (steppers != null && steppers.size() > 0) {
            ApplicationStage stage = applicationStageEnum.getStage();
            for (ApplicationStepper stepper : steppers) {
                if (stepper.getStage().getID() == stage.getID()) {
                    return stepper;
                }
            }
        }
        return null;
    }

    public static String getSubmitApiEndPoint() {
        return "api/AccountApplication/Submit/";
    }

    /**
     * Reads the status record for the application's status ID and compares its external name
     * without regard to case. New and ObjectionRaised count as not submitted, and so does a
     * missing application. Any other status, including UnderReview, counts as submitted.
     */
    public static boolean isApplicationSubmitted() {
        if (getApplication() == null) {
            return false;
        }
        String externalName = DIY.getInstance().getDatabaseRepository().queryForId(Status.class, getApplication().getStatusID()).getExternalName();
        if (externalName.equalsIgnoreCase(ApplicationStatusType.New.toString()) || externalName.equalsIgnoreCase(ApplicationStatusType.ObjectionRaised.toString())) {
            return false;
        }
        return true;
    }

    /**
     * ObjectionRaised and UnderReview both return true. An UnderReview application therefore
     * reports both submitted and objection raised.
     */
    public static boolean isObjectionRaised() {
        if (getApplication() == null) {
            return false;
        }
        String externalName = DIY.getInstance().getDatabaseRepository().queryForId(Status.class, getApplication().getStatusID()).getExternalName();
        if (externalName.equalsIgnoreCase(ApplicationStatusType.ObjectionRaised.toString()) || externalName.equalsIgnoreCase(ApplicationStatusType.UnderReview.toString())) {
            return true;
        }
        return false;
    }

    /**
     * True when any stage mapping pairs this stage's ID with the Completed status ID, and false
     * for a null mapping list. Unlike the two checks above, this needs getApplication() to be
     * non-null.
     */
    public static boolean isStageComplete(ApplicationStage stage) {
        List<ApplicationStageMapping> applicationStageMappings = getApplication().getApplicationStageMappings();
        ApplicationStageStatus status = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
        if (applicationStageMappings != null) {
            for (ApplicationStageMapping applicationMapping : applicationStageMappings) {
                if (applicationMapping.getStageID() == stage.getID() && applicationMapping.getStatusID() == status.getID()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isStageComplete, matched against the Error status ID.
     */
    public static boolean isStageError(ApplicationStage stage) {
        List<ApplicationStageMapping> applicationStageMappings = getApplication().getApplicationStageMappings();
        ApplicationStageStatus status = ApplicationStageStatus.ApplicationStageStatusEnum.Error.get();
        if (applicationStageMappings != null) {
            for (ApplicationStageMapping applicationMapping : applicationStageMappings) {
                if (applicationMapping.getStageID() == stage.getID() && applicationMapping.getStatusID() == status.getID()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isStageComplete, matched against the Pending status ID.
     */
    public static boolean isStagePending(ApplicationStage stage) {
        List<ApplicationStageMapping> applicationStageMappings = getApplication().getApplicationStageMappings();
        ApplicationStageStatus status = ApplicationStageStatus.ApplicationStageStatusEnum.Pending.get();
        if (applicationStageMappings != null) {
            for (ApplicationStageMapping applicationMapping : applicationStageMappings) {
                if (applicationMapping.getStageID() == stage.getID() && applicationMapping.getStatusID() == status.getID()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setIdentificationListener(IIdentificationListener identificationListener) {
        DIYGlobals.identificationListener = identificationListener;
    }

    public static void setUpdateListener(UpdateListener updateListener) {
        DIYGlobals.updateListener = updateListener;
    }

    public static void setiImageOCRListener(IImageOCRListener iImageOCRListener) {
        DIYGlobals.iImageOCRListener = iImageOCRListener;
    }

}
