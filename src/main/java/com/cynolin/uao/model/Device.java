/*
 * Holds one device's details as a record that ORMLite stores in a local table and Gson reads from
 * or writes to JSON, with each field accepting a capitalised key or a lower-camel alternate. It
 * implements ServerConfig, so a sync layer can read the record's key from getKeyID and its
 * endpoint from getUrl, which joins the OData endpoint constant with the class's simple name. The
 * id is an assigned primary key, not one the database generates, so a caller has to set it before
 * the record is stored. Both intercept hooks leave the record unchanged.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.firebs.Messaging;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import sync.ServerConfig;

/**
 * With no table name given, ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class Device implements ServerConfig
{


	/**
	 * Location, battery and network values are all kept as strings, so any code that needs numbers
	 * must parse them itself.
	 */
	@DatabaseField
	@SerializedName(value = "Address", alternate = "address")
	private String address;

	@DatabaseField
	@SerializedName(value = "Altitude", alternate = "altitude")
	private String altitude;

	@DatabaseField
	@SerializedName(value = "AppVersion", alternate = "appVersion")
	private String appVersion;

	@DatabaseField
	@SerializedName(value = "BatteryLevel", alternate = "batteryLevel")
	private String batteryLevel;

	@DatabaseField
	@SerializedName(value = "BatteryScale", alternate = "batteryScale")
	private String batteryScale;

	@DatabaseField
	@SerializedName(value = "CellID", alternate = "cellID")
	private String cellID;

	@DatabaseField
	@SerializedName(value = "CreatedBy", alternate = "createdBy")
	private String createdBy;

	@DatabaseField
	@SerializedName(value = "CreatedOn", alternate = "createdOn")
	private Date createdOn;

	@DatabaseField
	@SerializedName(value = "Firmware", alternate = "firmware")
	private String firmware;

	/**
	 * Marked id rather than generatedId, so ORMLite uses whatever value was set as the row key,
	 * and two records with the same id refer to the same row.
	 */
	@DatabaseField(id = true)
	@SerializedName(value = "Id", alternate = "id")
	private int id;

	@DatabaseField
	@SerializedName(value = "IdentificationNumber", alternate = "identificationNumber")
	private String identificationNumber;

	@DatabaseField
	@SerializedName(value = "IdentificationType", alternate = "identificationType")
	private String identificationType;

	@DatabaseField
	@SerializedName(value = "Language", alternate = "language")
	private String language;

	@DatabaseField
	@SerializedName(value = "Latitude", alternate = "latitude")
	private String latitude;

	@DatabaseField
	@SerializedName(value = "LocationAreaCode", alternate = "locationAreaCode")
	private String locationAreaCode;

	@DatabaseField
	@SerializedName(value = "Longitude", alternate = "longitude")
	private String longitude;

	@DatabaseField
	@SerializedName(value = "Manufacturer", alternate = "manufacturer")
	private String manufacturer;

	@DatabaseField
	@SerializedName(value = "Model", alternate = "model")
	private String model;

	@DatabaseField
	@SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
	private String modifiedBy;

	@DatabaseField
	@SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
	private Date modifiedOn;

	/**
	 * The primary JSON key is "OS"; "oS" is only accepted as an alternate when reading.
	 */
	@DatabaseField
	@SerializedName(value = "OS", alternate = "oS")
	private String oS;

	@DatabaseField
	@SerializedName(value = "PushNotificationID", alternate = "pushNotificationID")
	private String pushNotificationID;

	@DatabaseField
	@SerializedName(value = "PushNotificationPlatform", alternate = "pushNotificationPlatform")
	private Messaging pushNotificationPlatform;

	/**
	 * A boxed Integer, so a device with no linked user can hold null instead of 0.
	 */
	@DatabaseField
	@SerializedName(value = "UserId", alternate = "userId")
	private Integer userId;


	public String getAddress()
	{
		return this.address;
	}

	public String getAltitude()
	{
		return this.altitude;
	}

	public String getAppVersion()
	{
		return this.appVersion;
	}

	public String getBatteryLevel()
	{
		return this.batteryLevel;
	}

	public String getBatteryScale()
	{
		return this.batteryScale;
	}

	public String getCellID()
	{
		return this.cellID;
	}

	public String getCreatedBy()
	{
		return this.createdBy;
	}

	public Date getCreatedOn()
	{
		return this.createdOn;
	}

	/**
	 * getUrl builds on this value, so a subclass would get its own simple name in the URL; for
	 * Device it returns "Device".
	 */
	public String getEntityName()
	{
		return this.getClass().getSimpleName();
	}

	public String getFirmware()
	{
		return this.firmware;
	}

	public int getId()
	{
		return this.id;
	}

	public String getIdentificationNumber()
	{
		return this.identificationNumber;
	}

	public String getIdentificationType()
	{
		return this.identificationType;
	}

	/**
	 * Returns the same value as getId; this is the key ServerConfig exposes for the record.
	 */
	@Override public int getKeyID()
	{
		return id;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public String getLatitude()
	{
		return this.latitude;
	}

	public String getLocationAreaCode()
	{
		return this.locationAreaCode;
	}

	public String getLongitude()
	{
		return this.longitude;
	}

	public String getManufacturer()
	{
		return this.manufacturer;
	}

	public String getModel()
	{
		return this.model;
	}

	public String getModifiedBy()
	{
		return this.modifiedBy;
	}

	public Date getModifiedOn()
	{
		return this.modifiedOn;
	}

	public String getOS()
	{
		return this.oS;
	}

	public String getPushNotificationID()
	{
		return this.pushNotificationID;
	}

	public Messaging getPushNotificationPlatform()
	{
		return this.pushNotificationPlatform;
	}

	/**
	 * Updates go to the same collection URL with no key appended, unlike Document, which adds
	 * "(id)".
	 */
	@Override public String getUpdateUrl()
	{
		return getUrl();
	}

	/**
	 * If ODATA_END_POINT were "E/", this would return "E/Device".
	 */
	@Override public String getUrl()
	{
		return DIYConfig.ODATA_END_POINT + getEntityName();
	}

	public Integer getUserId()
	{
		return this.userId;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setAltitude(String altitude)
	{
		this.altitude = altitude;
	}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public void setBatteryLevel(String batteryLevel)
	{
		this.batteryLevel = batteryLevel;
	}

	public void setBatteryScale(String batteryScale)
	{
		this.batteryScale = batteryScale;
	}

	public void setCellID(String cellID)
	{
		this.cellID = cellID;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public void setCreatedOn(Date createdOn)
	{
		this.createdOn = createdOn;
	}

	public void setFirmware(String firmware)
	{
		this.firmware = firmware;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setIdentificationNumber(String identificationNumber)
	{
		this.identificationNumber = identificationNumber;
	}

	public void setIdentificationType(String identificationType)
	{
		this.identificationType = identificationType;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public void setLocationAreaCode(String locationAreaCode)
	{
		this.locationAreaCode = locationAreaCode;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setModifiedBy(String modifiedBy)
	{
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedOn(Date modifiedOn)
	{
		this.modifiedOn = modifiedOn;
	}

	public void setOS(String oS)
	{
		this.oS = oS;
	}

	public void setPushNotificationID(String pushNotificationID)
	{
		this.pushNotificationID = pushNotificationID;
	}

	public void setPushNotificationPlatform(Messaging pushNotificationPlatform)
	{
		this.pushNotificationPlatform = pushNotificationPlatform;
	}

	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	/**
	 * Defers to Object.toString, so the output is the class name and hash code, not the field
	 * values.
	 */
	@Override public String toString()
	{
		return super.toString();
	}

	/**
	 * Required by ServerConfig; Device ignores both arguments and keeps its current id.
	 */
	@Override public <T> void localIntercept(int id, T object)
	{


	}

	/**
	 * Leaves id unchanged, so the key set before storing stays in effect.
	 */
	public void serverIntercept(int id)
	{


	}
}
