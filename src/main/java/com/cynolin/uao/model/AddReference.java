/*
 * Request body that lists Relation entries for one application.
 */
package com.cynolin.uao.model;

import java.util.ArrayList;

public class AddReference {
    private int ApplicationID;
    /**
     * Starts as an empty list rather than null. getRelations returns this same list, so adding to
     * it changes what is sent.
     */
    ArrayList<Relation> Relations = new ArrayList<>();

    public int getApplicationID() {
        return ApplicationID;
    }

    public ArrayList<Relation> getRelations() {
        return Relations;
    }

    public void setApplicationID(int applicationID) {
        ApplicationID = applicationID;
    }

    public void setRelations(ArrayList<Relation> relations) {
        Relations = relations;
    }
}
