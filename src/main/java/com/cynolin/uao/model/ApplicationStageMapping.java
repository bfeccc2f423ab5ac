/*
 * Links one application to a stage and a stage status by numeric IDs. On request, it resolves
 * those IDs to full ApplicationStage and ApplicationStageStatus objects through the repository.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;

public class ApplicationStageMapping {
    private int ApplicationID;
    private int ID;
    private int StageID;
    private int StatusID;
    /**
     * Starts false, so a mapping counts as not editable until setEditable(true) is called.
     */
    private boolean isEditable = false;

    public int getApplicationID() {
        return ApplicationID;
    }

    /**
     * Queries by StageID on every call and caches nothing, so a changed StageID takes effect on
     * the next call.
     */
    public ApplicationStage getApplicationStage() {
        return DIY.getInstance().getDatabaseRepository().queryForId(ApplicationStage.class, this.StageID);
    }

    public ApplicationStageStatus getApplicationStageStatus() {
        return DIY.getInstance().getDatabaseRepository().queryForId(ApplicationStageStatus.class, this.StatusID);
    }

    public int getID() {
        return ID;
    }

    public int getStageID() {
        return StageID;
    }

    public int getStatusID() {
        return StatusID;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setApplicationID(int applicationID) {
        ApplicationID = applicationID;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setStageID(int stageID) {
        StageID = stageID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }
}
