/*
 * Describes a notification record that Gson reads from JSON and ORMLite keeps as a table row keyed
 * by ID. Each field has a single JSON name with no alternate, so a key spelled with a lowercase
 * first letter leaves that field unset. A display string for the send time is built from sentOn
 * each time it is read.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.util.EDateFormat;
import com.cynolin.uao.util.UIConfig;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class PushNotification {

    @SerializedName("CreatedBy")
    @DatabaseField
    private String createdBy;

    @SerializedName("CreatedOn")
    @DatabaseField
    private Date createdOn;

    private String displayDate;

    /**
     * Primary key for the ORMLite table, so a second notification with the same ID maps to the
     * same row.
     */
    @SerializedName("ID")
    @DatabaseField(id = true)
    private int iD;

    @SerializedName("Message")
    @DatabaseField
    private String message;

    @SerializedName("ModifiedBy")
    @DatabaseField
    private String modifiedBy;

    @SerializedName("ModifiedOn")
    @DatabaseField
    private Date modifiedOn;

    /**
     * Boxed, so a missing or null JSON value stays null rather than becoming 0.
     */
    @SerializedName("PushNotificationAccountID")
    @DatabaseField
    private Integer pushNotificationAccountID;

    /**
     * Primitive int, so a payload without RetryCount deserializes to 0.
     */
    @SerializedName("RetryCount")
    @DatabaseField
    private int retryCount;

    @SerializedName("SentOn")
    @DatabaseField
    private Date sentOn;

    @SerializedName("SentToID")
    @DatabaseField
    private Integer sentToID;

    @SerializedName("Title")
    @DatabaseField
    private String title;

    @SerializedName("To")
    @DatabaseField
    private String to;

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Formats sentOn with the DATE_CALENDER pattern through UIConfig.formatDate on every call, so
     * the result follows later setSentOn changes and does not depend on what setDisplayDate
     * stored.
     */
    public String getDisplayDate() {
        return UIConfig.formatDate(sentOn, EDateFormat.DATE_CALENDER);
    }

    public int getID() {
        return iD;
    }

    public String getMessage() {
        return message;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public Integer getPushNotificationAccountID() {
        return pushNotificationAccountID;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Date getSentOn() {
        return sentOn;
    }

    public Integer getSentToID() {
        return sentToID;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public void setCreatedOn(Date value) {
        this.createdOn = value;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setID(int value) {
        this.iD = value;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setModifiedBy(String value) {
        this.modifiedBy = value;
    }

    public void setModifiedOn(Date value) {
        this.modifiedOn = value;
    }

    public void setPushNotificationAccountID(Integer value) {
        this.pushNotificationAccountID = value;
    }

    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    public void setSentOn(Date value) {
        this.sentOn = value;
    }

    public void setSentToID(Integer value) {
        this.sentToID = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setTo(String value) {
        this.to = value;
    }

    /**
     * Only delegates to Object.toString, so logs show the class name and hash code, not the title
     * or message.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
