/*
 * Builds a summary list containing only the application stages that have observation details to
 * show, plus state flags for the PDF, e-sign and submit controls. loadObjections reads the shared
 * application in DIYGlobals and finds the first submitted observation. It then creates one stepper
 * per stage in sorted order with its mapping's status and attaches the observation details whose
 * verification reason points at that stage. Only steppers that received details are kept. The
 * submit flag and account-open message are then set from isApplicationSubmitted and whether any
 * stepper remains.
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationObservation;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageMapping;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.SignatureType;
import com.cynolin.uao.model.VerificationReason;
import com.cynolin.uao.mvvm.CommonViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSummaryViewModel extends CommonViewModel {


    public final MutableLiveData<Boolean> previewPDF = new MutableLiveData<>();
    public ObservableBoolean showPdfDownload = new ObservableBoolean();
    public final MutableLiveData<Boolean> isAccountOpenMsgVis = new MutableLiveData<>(false);
    public String formNum;
    public boolean isApplicationSubmitted = false;
    public ObservableBoolean icon_esign = new ObservableBoolean();
    public ObservableBoolean enableSubmit = new ObservableBoolean(false);
    public ObservableBoolean isAadhaarPanLinkVisible = new ObservableBoolean(true);
    public boolean isAadhaarPanLinked;
    public Document applicationPdf;
    public ApplicationObservation currentObservation;
    public SignatureType signatureType;
    public ObservableBoolean showSummaryView = new ObservableBoolean(false);
    private List<ApplicationStepper> steppers = new ArrayList<>();

    public final ObservableBoolean screenViewEvent = new ObservableBoolean(true);

    public boolean isPDFDownloadable = false;

    @Override
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("application_status");
        return logger;
    }

    /**
     * Returns the first mapping whose stage ID equals the stage's ID, or null when none match.
     */
    private ApplicationStageMapping getMapping(List<ApplicationStageMapping> listStageMapping, ApplicationStage stage) {
        for (ApplicationStageMapping mapping : listStageMapping) {
            if (mapping.getStageID() == stage.getID())
                return mapping;
        }
        return null;
    }

    /**
     * True unless some Submitted observation has a detail whose status is not Resolved; a null
     * application or an empty observation list gives true.
     */
    private boolean isObservationAddressed(Application application) {

        if (application != null && application.getApplicationObservations() != null && application.getApplicationObservations().size() > 0) {

            for (ApplicationObservation applicationObservation : application.getApplicationObservations()) {
                if (applicationObservation.getStatus().toString().equalsIgnoreCase(ApplicationObservationStatus.Submitted.toString())) {
                    for (ApplicationObservationDetail observationDetail : applicationObservation.getApplicationObservationDetails()) {
                        if (!observationDetail.getStatus().toString().equals(ApplicationObservationStatus.Resolved.toString())) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * True when any mapping for this stage carries the Error status name.
     */
    private boolean isStageUnderObservation(ApplicationStage stage,
                                            List<ApplicationStageMapping> listStageMapping) {

        for (ApplicationStageMapping mapping : listStageMapping) {
            if (stage.getID() == mapping.getStageID() &&
                mapping.getApplicationStageStatus().getName().equals(ApplicationStageStatus.ApplicationStageStatusEnum.Error.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the first Submitted observation in currentObservation and returns true; otherwise it
     * clears currentObservation and returns false.
     */
    private boolean showObjectionView(Application application) {

        if (application != null && application.getApplicationObservations() != null && application.getApplicationObservations().size() > 0) {

            for (ApplicationObservation applicationObservation : application.getApplicationObservations()) {
                if (applicationObservation.getStatus().toString().equalsIgnoreCase(ApplicationObservationStatus.Submitted.toString())) {
                    currentObservation = applicationObservation;
                    return true;
                }
            }
        }
        currentObservation = null;
        return false;
    }

    /**
     * Matches details to the stage through the reason's customer stage ID, using one local
     * database lookup per detail. Details are appended to the stepper's existing list.
     */
    private void setObjectionMessage(ApplicationStepper stepper) {
        ApplicationObservationStatus applicationObsStatus = ApplicationObservationStatus.Draft;
        if (currentObservation != null && currentObservation.getApplicationObservationDetails().size() > 0) {
            ApplicationStage stage = stepper.getStage();
            for (ApplicationObservationDetail observationDetail : currentObservation.getApplicationObservationDetails()) {

                // draft observation details are not shown
                if (observationDetail.getStatus() != applicationObsStatus) {
                    VerificationReason verificationReason = DIY.getInstance().getDatabaseRepository().queryForId(VerificationReason.class, observationDetail.getVerificationReasonID());

                    if (verificationReason.getCustomerStageID() == stage.getID()) {
                        stepper.getObservationDetails().add(observationDetail);
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the steppers from the shared application's stage mappings; a stage's stepper is
     * kept only if some observation detail lands on it.
     */
    public void loadObjections() {
        steppers.clear();

        boolean showObjectionsView = showObjectionView(DIYGlobals.getApplication());

        List<ApplicationStageMapping> listStageMapping = DIYGlobals.getApplication().getApplicationStageMappings();
        List<ApplicationStage> stages = ApplicationStage.getApplicationStages(listStageMapping);
        Collections.sort(stages, new ApplicationStage());

        int totalSteps = stages.size();

        for (int i = 0; i < totalSteps; i++) {
            ApplicationStepper stepper = new ApplicationStepper(i);
            stepper.setMessage(stages.get(i).getName());
            stepper.setFirstMember(i == 0);
            stepper.setLastMember(i == (totalSteps - 1));
            stepper.setCounter(i + 1);
            stepper.setStage(stages.get(i));
            // Every listed stage is editable here, unlike the stepper screen.
            stepper.setEditable(true);
            stepper.setShowObservation(showObjectionsView);

            stepper.setStatusID(getMapping(listStageMapping, stages.get(i)).getStatusID());

            if (currentObservation != null) {
                setObjectionMessage(stepper);
            }
            // Stages without details are dropped after counter and first/last flags are set, so
            // those flags reflect the full stage list. Example: with four stages and details only
            // on the third, one stepper remains, with counter 3 and neither first nor last.
            if (stepper.getObservationDetails().size() > 0) {
                steppers.add(stepper);
            }
        }

        // Submit is enabled only while the application is unsubmitted and at least one stage has
        // details; otherwise the account-open message is shown instead.
        if (!isApplicationSubmitted && steppers.size() > 0) {
            enableSubmit.set(true);
            isAccountOpenMsgVis.setValue(false);
        } else {
            enableSubmit.set(false);
            isAccountOpenMsgVis.setValue(true);
        }

    }

    public List<ApplicationStepper> getSteppers() {
        return steppers;
    }

    /**
     * Raises previewPDF for an observer to open the PDF preview.
     */
    public void onShowPDF() {
        previewPDF.setValue(true);
    }


}
