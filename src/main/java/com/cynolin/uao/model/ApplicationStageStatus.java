/*
 * Describes one status a stage can be in, stored through ORMLite with ID as the primary key.
 * ApplicationStageID points at its stage, and three flags mark it as closed, rejected or
 * successful. toString returns Name, so code that prints an instance shows its name. The nested
 * enum covers three statuses, which it looks up by the Name column rather than by ID.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable
public class ApplicationStageStatus {
    @DatabaseField
    private int ApplicationStageID;
    @DatabaseField
    private String Color;
    @DatabaseField
    private String Description;
    @DatabaseField
    private boolean IsClosed;
    @DatabaseField
    private boolean IsRejected;
    @DatabaseField
    private boolean IsSuccess;
    @DatabaseField
    private String Key;
    @DatabaseField
    private String Name;
    @DatabaseField
    private int Sequence;
    @DatabaseField(id = true)
    private int ID;

    public int getApplicationStageID() {
        return ApplicationStageID;
    }

    public String getColor() {
        return Color;
    }

    public String getDescription() {
        return Description;
    }

    public int getID() {
        return ID;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public int getSequence() {
        return Sequence;
    }

    public boolean isClosed() {
        return IsClosed;
    }

    public boolean isRejected() {
        return IsRejected;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setApplicationStageID(int applicationStageID) {
        ApplicationStageID = applicationStageID;
    }

    public void setClosed(boolean closed) {
        IsClosed = closed;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRejected(boolean rejected) {
        IsRejected = rejected;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    /**
     * Returns the raw Name field, which is null until it is set or loaded.
     */
    @Override
    public String toString() {
        return this.Name;
    }

    /**
     * Constant names must match the stored Name values exactly, because get() uses them unchanged
     * in an equality query. For example, Completed looks for a row named "Completed".
     */
    public enum ApplicationStageStatusEnum {
        Pending,
        Completed,
        Error;

        /**
         * Builds and runs a new query on each call and returns the first row whose Name equals
         * this constant's name. A SQLException raised while building the query reaches the caller
         * wrapped in a RuntimeException.
         */
        public ApplicationStageStatus get() {
            PreparedQuery query = null;
            try {
                query = DIY.getInstance().getDatabaseRepository()
                        .queryBuilder(ApplicationStageStatus.class)
                        .where()
                        .eq("Name", this.toString())
                        .prepare();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            return DIY.getInstance().getDatabaseRepository().queryForFirst(ApplicationStageStatus.class, query);
        }
    }
}
