/*
 * Stores named, typed settings as rows in an ORMLite table and maps the same fields to and from
 * JSON with Gson. The two static helpers reach the table through the repository from
 * DIY.getInstance(), so that singleton must be ready before either is called. get looks up one row
 * by name and setting type together, while deleteSetting finds the first row by name alone and
 * hands it to the repository's delete. Everything else is plain field access.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

@DatabaseTable
public class SystemSetting {

    @SerializedName(value = "Comments", alternate = "comments")
    @DatabaseField
    private String comments;

    @SerializedName(value = "CreatedBy", alternate = "createdBy")
    @DatabaseField
    private String createdBy;

    @SerializedName(value = "CreatedOn", alternate = "createdOn")
    @DatabaseField
    private Date createdOn;

    /**
     * Primary key column, so ORMLite uses this value to identify the row on delete or update.
     */
    @SerializedName(value = "Id", alternate = "id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName(value = "IsDeleted", alternate = "isDeleted")
    @DatabaseField
    private boolean isDeleted;

    /**
     * A nullable number kept apart from name; neither static helper reads or matches this column.
     */
    @SerializedName(value = "Key", alternate = "key")
    @DatabaseField
    private Integer key;

    @SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
    @DatabaseField
    private Date modifiedOn;

    @SerializedName(value = "Name", alternate = "name")
    @DatabaseField
    private String name;

    /**
     * ORMLite stores an enum column by its constant name by default, and get matches against that
     * stored value.
     */
    @SerializedName(value = "SettingType", alternate = "settingType")
    @DatabaseField
    private SettingType settingType;

    @SerializedName(value = "Value", alternate = "value")
    @DatabaseField
    private String value;

    /**
     * The parameter called key is compared with the name column, not with the key field.
     */
    public static void deleteSetting(String key) {
        try {
            PreparedQuery<SystemSetting> query = DIY.getInstance().getDatabaseRepository().queryBuilder(SystemSetting.class).where().eq("name", key).prepare();
            // queryForFirst returns only the first match, so if several rows share a name, one
            // call removes only one of them.
            SystemSetting setting = DIY.getInstance().getDatabaseRepository().queryForFirst(SystemSetting.class, query);
            DIY.getInstance().getDatabaseRepository().delete(SystemSetting.class, setting);

        }catch (SQLException e){
            // A failure in the query, the lookup or the delete ends up here, so the method returns
            // normally and the caller cannot tell whether a row was removed.
            e.getErrorCode();
        }

    }

    /**
     * Returns null when no row matches or when the query throws, so callers must check the result
     * before using it.
     */
    public static SystemSetting get(String key, SettingType settingType) {
        SystemSetting item = null;
        try {
            // Both conditions must hold, so the same name under two setting types gives two
            // separate settings.
            PreparedQuery<SystemSetting> query = DIY.getInstance().getDatabaseRepository().queryBuilder(SystemSetting.class).where().eq("Name",
                    key).and().eq("SettingType",
                    settingType).prepare();
            item = DIY.getInstance().getDatabaseRepository().queryForFirst(SystemSetting.class, query);
        } catch (SQLException e) {
        }
        return item;
    }

    public String getComments() {
        return this.comments;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public int getId() {
        return this.id;
    }

    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public Integer getKey() {
        return this.key;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public String getName() {
        return this.name;
    }

    public SettingType getSettingType() {
        return this.settingType;
    }

    public String getValue() {
        return this.value;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSettingType(SettingType settingType) {
        this.settingType = settingType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Falls back to Object's class-name-and-hash text, not the setting's name or value.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
