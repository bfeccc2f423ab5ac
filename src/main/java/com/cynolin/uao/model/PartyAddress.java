/*
 * Links a party to an address as an ORMLite row whose sync URLs are built from
 * DIYConfig.ODATA_END_POINT. The local row ID is generated by ORMLite and is transient, so Gson
 * neither reads nor writes it. PartyID and addressID are rewritten through IdMappingManager:
 * foreignKeyIntercept turns server IDs into local ones, and serverIntercept does the reverse and
 * also adopts the server's row ID. forCreated and forModified stamp the audit fields from
 * DIY.getInstance().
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

@DatabaseTable
public class PartyAddress implements IChangeSetter, ServerConfig {

    @SerializedName(value = "Address", alternate = "address")
    private Address address;

    @SerializedName(value = "AddressID", alternate = "addressID")
    @DatabaseField
    private Integer addressID;

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;
    /**
     * Because the field is transient, getKeyID returns the ORMLite-generated local ID until
     * serverIntercept replaces it.
     */
    @SerializedName(value = "ID", alternate = "iD")
    @DatabaseField(generatedId = true)
    private transient int iD;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "PartyID", alternate = "partyID")
    @DatabaseField
    private int partyID;

    /**
     * Takes the user and the time from DIY.getInstance() in two separate calls; forModified does
     * the same for the modified fields.
     */
    @Override
    public void forCreated() {
        createdBy = DIY.getInstance().changedBy();
        createdOn = DIY.getInstance().changedAt();
    }

    @Override
    public void forModified() {
        modifiedBy = DIY.getInstance().changedBy();
        modifiedOn = DIY.getInstance().changedAt();
    }

    /**
     * Each ID is mapped in its own try block, so if one lookup throws, that ID keeps its server
     * value while the other can still be replaced.
     */
    public void foreignKeyIntercept() {
        try {
            partyID = IdMappingManager.getInstance(DIY.getInstance().getContext())
                    .getLocalIdByServer(TableEnum.Party.name(), partyID);
        } catch (Exception e) {
            // No Mapping found, don't replace ID
        }
        try {
            addressID = IdMappingManager.getInstance(DIY.getInstance().getContext())
                    .getLocalIdByServer(TableEnum.Address.name(), addressID);
        } catch (Exception e) {
            // No Mapping found, don't replace ID
        }
    }

    public Address getAddress() {
        return address;
    }

    public Integer getAddressID() {
        return addressID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Uses the runtime class, so a subclass would produce its own name in getUrl.
     */
    public String getEntityName() {
        return getClass().getSimpleName();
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

    /**
     * With an iD of 42, this yields ODATA_END_POINT followed by PartyAddress(42).
     */
    @Override
    public String getUpdateUrl() {
        return getUrl() + "(" + getKeyID() + ")";
    }

    @Override
    public String getUrl() {
        return DIYConfig.ODATA_END_POINT + getEntityName();
    }

    /**
     * Copies only the two foreign keys from obj, which must be a PartyAddress or the cast throws
     * ClassCastException.
     */
    @Override
    public <T> void localIntercept(int serverID, T obj) {
        PartyAddress fromObj = (PartyAddress) obj;
        addressID = fromObj.getAddressID();
        partyID = fromObj.getPartyID();
    }

    /**
     * Sets iD first, so getKeyID and getUpdateUrl use the server ID afterwards. A failed mapping
     * leaves that foreign key as the local ID.
     */
    public void serverIntercept(int serverID) {
        iD = serverID;
        try {
            addressID = IdMappingManager.getInstance(DIY.getInstance().getContext())
                    .getServerIdByLocalId(TableEnum.Address.name(), addressID);
        } catch (Exception e) {
            // No Mapping found, don't replace ID
        }
        try {
            partyID = IdMappingManager.getInstance(DIY.getInstance().getContext())
                    .getServerIdByLocalId(TableEnum.Party.name(), partyID);
        } catch (Exception e) {
            // No Mapping found, don't replace ID
        }
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAddressID(Integer addressID) {
        this.addressID = addressID;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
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
        return super.toString();
    }
}
