/*
 * Maps each status to a display string and resolves that status's database id. getDbID queries the
 * Status table for a row whose InternalName equals the display string and whose StatusType equals
 * the given type. findByName returns null when nothing matches, and getDbID returns 0 when no row
 * matches.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public enum EStatusEnum {
    Draft("Draft"), New("New"), InProgress("In Progress"), Approved("Approved"), Rejected("Rejected"),
    Disbursed("Disbursed"), Completed("Completed")
    ;

    private String name;

    EStatusEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares against the display string, so "In Progress" returns InProgress while "InProgress"
     * returns null.
     */
    public static EStatusEnum findByName(String name) {
        for (EStatusEnum status : EStatusEnum.values())
            if (status.getName().equals(name)) return status;

        return null;
    }

    /**
     * For InProgress, the query looks for InternalName equal to "In Progress"; a result of 0 means
     * no row matched.
     */
    public Integer getDbID(StatusType type) {
        PreparedQuery<Status> preparedQuery = null;
        try {
            preparedQuery = DIY.getInstance().getDatabaseRepository().queryBuilder(Status.class).where().eq("InternalName", getName()).and().
                    eq("StatusType", type).prepare();
        } catch (SQLException e) {
            // A checked SQLException from building the query is rethrown unchecked, so callers do
            // not declare it.
            throw new RuntimeException(e);
        }
        Status status = DIY.getInstance().getDatabaseRepository().queryForFirst(Status.class, preparedQuery);

        if(status == null) return 0;

        Status status1 = DIY.getInstance().getDatabaseRepository().queryForFirst(Status.class, preparedQuery);
        return status1.getID();
    }


}
