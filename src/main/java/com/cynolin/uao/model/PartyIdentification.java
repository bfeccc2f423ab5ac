/*
 * Links a party to an identification record, as a row in an OrmLite table and as JSON exchanged
 * with an OData service. serverIntercept takes a server id and turns the local foreign keys into
 * server ones. foreignKeyIntercept maps server foreign keys back to local ones through
 * IdMappingManager. forCreated and forModified stamp the audit fields from DIY. getUrl and
 * getUpdateUrl build the service address for this entity from its class name and key.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import sync.IdMappingManager;
import sync.ServerConfig;

/**
 * Model to map PartyIdentification table
 */
@DatabaseTable
public class PartyIdentification implements IChangeSetter, ServerConfig {



    @DatabaseField
    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    private String createdBy;

    @DatabaseField
    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    private Date createdOn;


    /**
     * The transient keyword makes Gson skip this field by default, so the id is never read from or
     * written to JSON. generatedId lets the database assign it on insert, and serverIntercept can
     * overwrite it later.
     */
    @DatabaseField (generatedId = true)
    @SerializedName(value = "ID", alternate = "iD")
    private transient int iD;



    @SerializedName(value = "Identification", alternate = "identification")
    private Identification identification;


    @DatabaseField
    @SerializedName(value = "IdentificationID", alternate = "identificationID")
    private Integer identificationID;

    @DatabaseField
    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    private String modifiedBy;


    @DatabaseField
    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    private Date modifiedOn;

    @DatabaseField
    @SerializedName(value = "PartyID", alternate = "partyID")
    private int partyID;

    public PartyIdentification() {

    }

    /**
     * method to update create metadata
     */
    @Override
    public void forCreated() {
        this.createdBy = DIY.getInstance().changedBy();
        this.createdOn = DIY.getInstance().changedAt();
    }

    /**
     * method to update modified metadata
     */
    @Override
    public void forModified() {
        this.modifiedBy = DIY.getInstance().changedBy();
        this.modifiedOn = DIY.getInstance().changedAt();
    }

    /**
     * Remaps the foreign keys through the id mapping
     */
    public void foreignKeyIntercept() {
        // Each key is remapped in its own try block. A failed party lookup leaves partyID as it
        // was and still lets identificationID be remapped; any failure is dropped without notice.
        try
        {
            partyID = IdMappingManager.getInstance(DIY.getInstance().getContext()).getLocalIdByServer(TableEnum.Party.name(), partyID);
        }catch (Exception ex){
        }
        try
        {
            identificationID = IdMappingManager.getInstance(DIY.getInstance().getContext()).getLocalIdByServer(TableEnum.Identification.name(), identificationID);
        }catch (Exception ex){
        }
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * @return Table name
     */
    public String getEntityName() {
        // Uses the runtime class's simple name, here PartyIdentification, as the last segment of
        // getUrl.
        return getClass().getSimpleName();
    }

    public Identification getIdentification() {
        return identification;
    }

    public Integer getIdentificationID() {
        return identificationID;
    }

    @Override
    public int getKeyID() {
        return iD;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public int getPartyID() {
        return partyID;
    }

    @Override
    public String getUpdateUrl()
    {
        // Appends the key in parentheses, in OData style: with getKeyID() of 42 the result is the
        // endpoint followed by PartyIdentification(42).
        return getUrl() + "(" + getKeyID() + ")";
    }

    @Override
    public String getUrl()
    {
        return DIYConfig.ODATA_END_POINT + getEntityName();
    }

    @Override
    public <T> void localIntercept(int iD, T serverData) {
        // The cast throws ClassCastException if serverData is not a PartyIdentification. Only the
        // two foreign keys are copied; the id and the audit fields stay as they were.
        PartyIdentification partyIdentification = (PartyIdentification)serverData;
        this.identificationID = partyIdentification.getIdentificationID();
        this.partyID = partyIdentification.getPartyID();
    }

    /**
     * Sets the id and remaps the foreign keys through the id mapping
     * @param iD : Server id of table
     */
    public void serverIntercept(int iD) {
        // The id is set first. The two key remaps then run in separate try blocks, so a failed
        // lookup leaves that key holding its local value.
        this.iD = iD;

        try {
            identificationID = IdMappingManager.getInstance(DIY.getInstance().getContext()).getServerIdByLocalId(TableEnum.Identification.name(), identificationID);
        }catch (Exception ex){
        }
        try {
            partyID = IdMappingManager.getInstance(DIY.getInstance().getContext()).getServerIdByLocalId(TableEnum.Party.name(), partyID);
        }catch (Exception ex){
        }
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public void setIdentificationID(Integer identificationID) {
        this.identificationID = identificationID;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setPartyID(int partyID) {
        this.partyID = partyID;
    }

    @Override
    public String toString() {
        // Gives Object's default form, the class name and hash code, with no field values.
        return super.toString();
    }
}
