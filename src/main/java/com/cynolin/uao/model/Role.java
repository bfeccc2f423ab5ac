package com.cynolin.uao.model;

import ad.a_2;
import ad.c_2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * Stored through ORMLite. permissions has no DatabaseField, so it is kept only in memory and stays
 * null on rows loaded from the table.
 */
@DatabaseTable
public class Role {

    @c_2(alternate = "createdBy", value = "CreatedBy")
    @DatabaseField
    private String createdBy;

    @c_2(alternate = "createdOn", value = "CreatedOn")
    @DatabaseField
    private Date createdOn;

    @c_2(alternate = "id", value = "Id")
    @DatabaseField(id = true)
    private int id;

    @c_2(alternate = "modifiedBy", value = "ModifiedBy")
    @DatabaseField
    private String modifiedBy;

    @c_2(alternate = "modifiedOn", value = "ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @c_2(alternate = "name", value = "Name")
    @DatabaseField
    private String name;

    /**
     * Only the capitalized key is listed here. The other fields also list a camel-case alternate.
     */
    @a_2
    @c_2("Permissions")
    private List<Permission> permissions;

    /**
     * Enum column. ORMLite stores enums by name by default, so renaming a RoleType constant stops
     * existing rows from matching.
     */
    @c_2(alternate = "roleType", value = "RoleType")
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
