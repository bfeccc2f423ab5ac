/*
 * Carries the display state of one step: its stage, status ID, position flags, counter, message
 * and the observations raised against it. Callers set most fields through setters; the class
 * derives only a few values itself. getObjectionMessages turns observations into "reason name -
 * customer message" texts. getStatus resolves the status ID through the repository.
 * showMessageView decides whether there is any observation to show.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.cynolin.uao.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStepper {
    private boolean completed;
    private int counter;
    private boolean editable;
    private boolean firstMember;
    private int id;
    private boolean lastMember;
    private String message;
    private boolean nextItem;
    /**
     * Starts as an empty list, so showMessageView and getObjectionMessages work before the setter
     * is called. Both read the list directly, so passing null to the setter makes them throw a
     * NullPointerException.
     */
    private List<ApplicationObservationDetail> observationDetails = new ArrayList<>();
    private boolean showObservation;
    private ApplicationStage stage;
    private int statusID;

    public ApplicationStepper() {
        this(0);
    }

    public ApplicationStepper(int id) {
        this.id = id;
    }

    /**
     * Compares without regard to case, so "Bad photo - Retake" and "bad photo - retake" count as
     * the same message.
     */
    private boolean isMessageExist(List<ObjectionMessage> msgs, String msg) {
        for (ObjectionMessage message : msgs) {
            if (message.getMessage().equalsIgnoreCase(msg)) return true;
        }
        return false;
    }

    public int getCounter() {
        return counter;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds one message per observation from its verification reason and skips any text already
     * added, ignoring case. As a result, the resolved flag of the first occurrence wins: two
     * observations with the same reason, the first unresolved and the second resolved, give one
     * message marked incomplete. The list then passes through Utils.removeDuplicates before it is
     * returned.
     */
    public List<ObjectionMessage> getObjectionMessages() {
        List<ObjectionMessage> messages = new ArrayList<>();
        for (ApplicationObservationDetail detail : observationDetails) {
            ObjectionMessage objectionMessage = new ObjectionMessage();
            objectionMessage.setMessage(detail.getVerificationReason().getName() + " - " + detail.getVerificationReason().getCustomerMessage());
            objectionMessage.setComplete(detail.isResolved());
            if (!isMessageExist(messages, objectionMessage.getMessage()))
                messages.add(objectionMessage);
        }
        return Utils.removeDuplicates(messages);
    }

    public List<ApplicationObservationDetail> getObservationDetails() {
        return observationDetails;
    }

    public ApplicationStage getStage() {
        return stage;
    }

    /**
     * Queries the repository by statusID on each call rather than holding the status object.
     */
    public ApplicationStageStatus getStatus() {
        return DIY.getInstance().getDatabaseRepository().queryForId(ApplicationStageStatus.class, this.statusID);
    }

    public int getStatusID() {
        return statusID;
    }

    /**
     * Formats the counter as a numbered label; for example, counter 3 gives "3.".
     */
    public String idStr() {
        return counter + ".";
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFirstMember() {
        return firstMember;
    }

    public boolean isLastMember() {
        return lastMember;
    }

    public boolean isNextItem() {
        return nextItem;
    }

    public boolean isShowObservation() {
        return showObservation;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFirstMember(boolean firstMember) {
        this.firstMember = firstMember;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastMember(boolean lastMember) {
        this.lastMember = lastMember;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNextItem(boolean nextItem) {
        this.nextItem = nextItem;
    }

    public void setObservationDetails(List<ApplicationObservationDetail> observationDetails) {
        this.observationDetails = observationDetails;
    }

    public void setShowObservation(boolean showObservation) {
        this.showObservation = showObservation;
    }

    public void setStage(ApplicationStage stage) {
        this.stage = stage;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    /**
     * True only when observations are set to be shown and at least one exists. An empty list hides
     * the view even when showObservation is true.
     */
    public boolean showMessageView() {
        return showObservation && this.observationDetails.size() > 0;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
