/*
 * Builds the ordered list of application steps shown in a stepper, then refreshes those steps from
 * the server. fetchSteps reads the shared application in DIYGlobals and creates one
 * ApplicationStepper per stage, sorted with the ApplicationStage comparator. It also records
 * whether a submitted observation exists, then calls checkStepsStatus. checkStepsStatus fetches
 * the application with its customer, products, stage mappings and observations. The response
 * replaces the shared application, marks completed and next steps, attaches observation details,
 * and sets the title, subtitle, loan readiness and submit flag that the bound view observes. The
 * listener given to setNetworkListener receives the outcome of each fetch.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationObservation;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationPartyAddress;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageMapping;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.User;
import com.cynolin.uao.model.Verification;
import com.cynolin.uao.model.VerificationReason;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class AppStepperViewModel extends CommonViewModel {

    /**
     * Set after each successful fetch to whether no steps remain (stepsLeft zero or less).
     */
    public ObservableBoolean loanApplicable = new ObservableBoolean();
    /**
     * Before submission this holds a readiness or "steps away" text; after submission it holds the
     * customer's name.
     */
    public ObservableField<String> titleObservableField = new ObservableField<>();
    public ObservableField<String> subtitle = new ObservableField<>();

    /**
     * Counts the steps whose stage sequence is at or below the current stage's sequence, and also
     * serves as the index of the step marked as next. It is reset at the start of fetchSteps and
     * again in each response.
     */
    private int stepCount = 0;

    /**
     * Number of stages, and so of steppers, built by the last fetchSteps call.
     */
    private int totalSteps = 0;
    /**
     * Changed only when observations are enabled; it then becomes true exactly when every detail
     * of each submitted observation is resolved.
     */
    public ObservableBoolean enableSubmit = new ObservableBoolean(false);
    private List<ApplicationStepper> steppers = new ArrayList<>();

    private INetworkListener networkListener;

    /**
     * The first observation in Submitted status found by showObjectionView, or null if there is
     * none; setObjectionMessage reads it.
     */
    public ApplicationObservation currentObservation;

    /**
     * Looked up in the local database from the application's status ID in fetchSteps; after
     * submission its internal name becomes the subtitle.
     */
    private Status applicationStatus;

    /**
     * Returns false as soon as a Submitted observation (matched case-insensitively) has a detail
     * whose status is not exactly Resolved. Observations in other statuses are ignored, and a null
     * application or a null or empty observation list gives true. Example: one submitted
     * observation with details Resolved and Draft returns false.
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
     * Stores the first Submitted observation in currentObservation and returns true. Otherwise it
     * sets currentObservation to null, so an observation from an earlier call does not linger.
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
     * Appends to this stepper each detail of currentObservation that belongs to the stepper's
     * stage. Each detail is resolved through two local lookups: detail to VerificationReason, then
     * to Verification, whose stage ID is compared. Details are added to the stepper's existing
     * list, not swapped in.
     */
    private void setObjectionMessage(ApplicationStepper stepper) {
        if (currentObservation != null && currentObservation.getApplicationObservationDetails().size() > 0) {
            ApplicationStage stage = stepper.getStage();
            for (ApplicationObservationDetail observationDetail : currentObservation.getApplicationObservationDetails()) {
                VerificationReason verificationReason = DIY.getInstance().getDatabaseRepository().queryForId(VerificationReason.class, observationDetail.getVerificationReasonID());
                Verification verification = DIY.getInstance().getDatabaseRepository().queryForId(Verification.class, verificationReason.getVerificationID());
                if (verification.getStageID() == stage.getID()) {
                    stepper.getObservationDetails().add(observationDetail);
                }
            }
        }
    }

    /**
     * Runs only when the network is available; otherwise the listener gets the offline message.
     * The response callback does all of the step marking.
     */
    private void checkStepsStatus(int applicationID, boolean isApplicationSubmitted, boolean isObservationsEnabled) {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                // Requests the application by ID in OData key form. $expand pulls in the
                // customer's person and relations, the products, the stage mappings (filtered to
                // stages not marked deleted) and the observations with their details.
                String fetchApplicationStepsURI = DIYConfig.ODATA_END_POINT + DIYGlobals.getEntityName() + "(" + applicationID + ")?$expand=Customer($expand=PartyPerson($expand=Relations))," +
                    "ApplicationProducts,ApplicationStageMappings($filter=Stage/IsDeleted eq false),ApplicationObservations($expand=ApplicationObservationDetails)";

                NetworkRepository.getInstance(getContext()).get(DIYGlobals.getClassName(), fetchApplicationStepsURI, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        sendErrorLog("FetchApplications", response);
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            // The fetched application replaces the shared one, so later reads
                            // through DIYGlobals see this fresh copy.
                            DIYGlobals.application = response.getResponse();
                            Application application = (Application) DIYGlobals.application;
                            stepCount = 0;
                            if (application != null && application.getStageID() != null) {
                                int stageID = application.getStageID();
                                List<ApplicationStageMapping> listStageMapping = application.getApplicationStageMappings();
                                ApplicationStage applicationStageCurrent = DIY.getInstance().getDatabaseRepository().queryForId(ApplicationStage.class, stageID);
                                if (isObservationsEnabled) {
                                    enableSubmit.set(isObservationAddressed(application));
                                }
                                // Steps are counted only if the current stage exists locally with
                                // a non-zero sequence; otherwise stepCount stays 0 and the first
                                // step becomes the next one.
                                if (applicationStageCurrent != null && applicationStageCurrent.getSequence() != 0) {
                                    int stageSequence = applicationStageCurrent.getSequence();
                                    for (ApplicationStepper stepper : steppers) {
                                        // Example: stage sequences 1, 2, 3, 4 with a current
                                        // sequence of 2 give stepCount 2. Then steppers.get(2),
                                        // the third step, is marked as next, and stepsLeft is 4 -
                                        // 2 = 2.
                                        if (stepper.getStage().getSequence() <= stageSequence)
                                            stepCount++;

                                        // A step counts as completed when a mapping for its stage
                                        // has the status name Completed; break stops at the first
                                        // such mapping.
                                        for (ApplicationStageMapping mapping : listStageMapping) {
                                            if (stepper.getStage().getID() == mapping.getStageID()
                                                && mapping.getApplicationStageStatus().getName().equals(ApplicationStageStatus.ApplicationStageStatusEnum.Completed.toString())) {
                                                stepper.setCompleted(true);
                                                break;
                                            }
                                        }
                                        // With observations off, objection messages are cleared so
                                        // none from an earlier display remain.
                                        if (isObservationsEnabled) {
                                            if (currentObservation != null) {
                                                setObjectionMessage(stepper);
                                            }
                                        } else {
                                            stepper.getObjectionMessages().clear();
                                        }
                                    }
                                }
                            }
                            // Each step shows the status of its stage's mapping in this answer.
                            if (application != null && application.getApplicationStageMappings() != null) {
                                // Every mapping for a stage is applied in turn, so the last
                                // matching mapping decides the step's status ID.
                                for (ApplicationStepper stepper : steppers)
                                    for (ApplicationStageMapping mapping : application.getApplicationStageMappings())
                                        if (stepper.getStage().getID() == mapping.getStageID())
                                            stepper.setStatusID(mapping.getStatusID());
                            }
                            // When stepCount equals the number of steps, get throws; the empty
                            // catch then leaves no step marked as next.
                            try {
                                ApplicationStepper current = steppers.get(stepCount);
                                current.setNextItem(true);
                            } catch (Exception e) {
                                // no next step once all steps are done
                            }
                            int stepsLeft = totalSteps - stepCount;
                            if (!isApplicationSubmitted) {
                                // Example: with stepsLeft 2 the title is lang_loan_is_just + " 2 "
                                // + lang_steps_away; with zero or less it is lang_loan_ready.
                                String title = (stepsLeft <= 0) ? DIY.getInstance().getContext().getResources().getString(R.string.lang_loan_ready) :
                                    DIY.getInstance().getContext().getResources().getString(R.string.lang_loan_is_just) + " " + stepsLeft + " " + DIY.getInstance().getContext().getResources().getString(R.string.lang_steps_away);
                                titleObservableField.set(title);
                            } else {
                                // Reads the customer from the freshly stored shared application;
                                // with no customer the title is cleared to an empty string.
                                User customer = DIYGlobals.getApplication().getCustomer();
                                if (customer != null) {
                                    PartyPerson partyPerson = customer.getPartyPerson();
                                    titleObservableField.set(partyPerson.getName());
                                } else {
                                    titleObservableField.set("");
                                }
                                subtitle.set(applicationStatus.getInternalName());
                            }

                            loanApplicable.set(stepsLeft <= 0);

                            // The listener is notified of success here. A non-success response is
                            // logged and reported as a server error.
                            if (networkListener != null) {
                                networkListener.onNetworkSuccess(null);
                            }
                        } else {
                            sendErrorLog("FetchApplications", response);
                            if (networkListener != null) {
                                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                // Exceptions raised while building or sending the request are only logged; the
                // listener is not told.
                Log.e("CommonViewModel", e.toString());
            }

        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }


    }

    /**
     * Asks for the party addresses that link the current application to the logged-in user's party
     * person. The result goes straight to the caller's listener, with no connectivity check here.
     */
    public void checkPersonalInfo(IConnectionListener listener) {
        String applicationPartyAddressURI = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationPartyAddress.name() +
            "?$filter=ApplicationID eq " + DIYGlobals.getApplication().getID() + " and PartyAddress/PartyID eq " + DIYGlobals.user.getPartyPersonID();
        NetworkRepository.getInstance(getContext()).getAll(ApplicationPartyAddress.class, applicationPartyAddressURI, listener);
    }

    /**
     * Rebuilds the steppers in place from the shared application, then starts the server refresh
     * that fills in their status.
     */
    public void fetchSteps() {
        steppers.clear();
        stepCount = 0;
        int applicationID = DIYGlobals.getApplication().getID();

        // This must run before checkStepsStatus, because it sets the currentObservation that the
        // response reads.
        boolean showObjectionsView = showObjectionView(DIYGlobals.getApplication());

        int statusID = DIYGlobals.getApplication().getStatusID();
        applicationStatus = DIY.getInstance().getDatabaseRepository().queryForId(Status.class, statusID);

        boolean isApplicationSubmitted = DIYGlobals.isApplicationSubmitted();

        List<ApplicationStage> stages = ApplicationStage.getApplicationStages(DIYGlobals.getApplication().getApplicationStageMappings());
        Collections.sort(stages, new ApplicationStage());
        totalSteps = stages.size();

        for (int i = 0; i < totalSteps; i++) {
            ApplicationStepper stepper = new ApplicationStepper(i);
            stepper.setMessage(stages.get(i).getName());
            stepper.setFirstMember(i == 0);
            stepper.setLastMember(i == (totalSteps - 1));
            stepper.setCounter(i + 1);
            stepper.setStage(stages.get(i));
            // Only steps with counter 3 or more are editable, so the first two steps are locked.
            stepper.setEditable(i + 1 >= 3);
            stepper.setShowObservation(showObjectionsView);

            steppers.add(stepper);
        }
        checkStepsStatus(applicationID, isApplicationSubmitted, showObjectionsView);
    }

    /**
     * Returns the live list itself; each fetchSteps call clears and refills this same list.
     */
    public List<ApplicationStepper> getSteppers() {
        return steppers;
    }

    public void setNetworkListener(INetworkListener iNetworkListener) {
        networkListener = iNetworkListener;
    }

    /**
     * Signals a submit request through the submit LiveData inherited from CommonViewModel.
     */
    public void submitApplication() {
        submit.setValue(true);
    }

}
