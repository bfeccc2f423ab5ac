/*
 * Represents a role with a name, a RoleType and audit fields. Gson reads it from JSON and ORMLite
 * stores it as a row keyed by id. Scalar fields accept keys with a capital or a lowercase first
 * letter, while the permission list travels only in JSON and is not part of the table.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Role {

    @SerializedName(alternate = "createdBy", value = "CreatedBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(alternate = "createdOn", value = "CreatedOn")
    @DatabaseField
    private Date createdOn;

    /**
     * Primary key of the table. It is spelled id here, so the JSON key may be Id or id.
     */
    @SerializedName(alternate = "id", value = "Id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName(alternate = "modifiedBy", value = "ModifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(alternate = "modifiedOn", value = "ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(alternate = "name", value = "Name")
    @DatabaseField
    private String name;

    @Expose
    @SerializedName("Permissions")
    private List<Permission> permissions;

    /**
     * Persisted by ORMLite as an enum column. A missing JSON key leaves it null.
     */
    @SerializedName(alternate = "roleType", value = "RoleType")
    @DatabaseField
    private RoleType roleType;


    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public String getName() {
        return name;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setModifiedBy(String value) {
        this.modifiedBy = value;
    }

    public void setModifiedOn(Date value) {
        this.modifiedOn = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setPermissions(
            List<Permission> permissions
    ) {
        this.permissions = permissions;
    }

    public void setRoleType(RoleType value) {
        this.roleType = value;
    }
}
