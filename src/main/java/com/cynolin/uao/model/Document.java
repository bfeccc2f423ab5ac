/*
 * Describes one uploaded document as a record that ORMLite stores locally and Gson exchanges with
 * the server. The attribute list exists only in JSON, and the bitmap exists only in memory. The
 * IChangeSetter hooks stamp the creator and modifier fields with the values from DIY's changedBy
 * and changedAt. As a ServerConfig, getUrl gives the collection endpoint, getUpdateUrl appends the
 * key in parentheses, and both intercept hooks overwrite iD with the id they receive.
 * getDocumentType resolves documentTypeID through the shared database repository each time it is
 * called.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import android.graphics.Bitmap;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.util.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;

import sync.ServerConfig;

@DatabaseTable
public class Document implements IChangeSetter, ServerConfig
{

	/**
	 * Location values are primitives, so a value missing from the JSON leaves 0.0 rather than
	 * null.
	 */
	@DatabaseField
	@SerializedName(value = "Altitude", alternate = "altitude")
	private double altitude;


	@DatabaseField
	@SerializedName(value = "CreatedBy", alternate = "createdBy")
	private String createdBy;

	@DatabaseField
	@SerializedName(value = "CreatedOn", alternate = "createdOn")
	private Date createdOn;

	/**
	 * Not a database field, so the list is carried only in JSON and stays null on an instance
	 * loaded from the local table.
	 */
	@SerializedName(value = "DocumentAttributes", alternate = "documentAttributes")
	private ArrayList<DocumentAttribute> documentAttributes;

	@DatabaseField
	@SerializedName(value = "DocumentPassword", alternate = "documentPassword")
	private String documentPassword;

	@DatabaseField
	@SerializedName(value = "DocumentTypeID", alternate = "documentTypeID")
	private Integer documentTypeID;

	/**
	 * generatedId lets the database assign the key when a row is created; setID, localIntercept
	 * and serverIntercept can later replace it.
	 */
	@DatabaseField(generatedId = true)
	@SerializedName(value = "ID", alternate = "iD")
	private int iD;

	@DatabaseField
	@SerializedName(value = "IPAddress", alternate = "ipAddress")
	private String ipAddress;

	@DatabaseField
	@SerializedName(value = "IsDeleted", alternate = "isDeleted")
	private boolean isDeleted;

	@DatabaseField
	@SerializedName(value = "Latitude", alternate = "latitude")
	private double latitude;

	/**
	 * Neither a database field nor serialized by Gson, so the bitmap exists only on this in-memory
	 * instance.
	 */
	private transient Bitmap localBitmapFile;

	/**
	 * The transient modifier keeps the path out of Gson's default JSON output.
	 */
	@DatabaseField
	private transient String localFilePath;

	@DatabaseField
	@SerializedName(value = "Longitude", alternate = "longitude")
	private double longitude;

	@DatabaseField
	@SerializedName(value = "ModifiedBy", alternate = "modifiedBy")
	private String modifiedBy;

	@DatabaseField
	@SerializedName(value = "ModifiedOn", alternate = "modifiedOn")
	private Date modifiedOn;

	@DatabaseField
	@SerializedName(value = "Name", alternate = "name")
	private String name;


	@DatabaseField
	@SerializedName(value = "Path", alternate = "path")
	private String path;


	@DatabaseField
	@SerializedName(value = "ReferenceNo", alternate = "referenceNo")
	private String referenceNo;



	/**
	 * Matches on runtime class, iD, name and path. A DocumentExpand never equals a plain Document,
	 * even when all three values agree.
	 */
	@Override public boolean equals(Object o)
	{
		if (o == null) return false;

		if (o.getClass() != this.getClass()) return false;

		Document document = (Document) o;

		if (document.getID() != this.getID()) return false;

		if (!document.getName().equals(getName())) return false;

		if (!document.getPath().equals(getPath())) return false;

		return true;
	}

	/**
	 * Sets both creation fields from DIY at the time of the call; the modification fields are left
	 * unchanged.
	 */
	@Override public void forCreated()
	{
		this.createdBy = DIY.getInstance().changedBy();
		this.createdOn = DIY.getInstance().changedAt();
	}

	@Override public void forModified()
	{
		this.modifiedBy = DIY.getInstance().changedBy();
		this.modifiedOn = DIY.getInstance().changedAt();
	}

	public double getAltitude()
	{
		return this.altitude;
	}

	public String getCreatedBy()
	{
		return this.createdBy;
	}

	public Date getCreatedOn()
	{
		return this.createdOn;
	}

	public ArrayList<DocumentAttribute> getDocumentAttributes()
	{
		return this.documentAttributes;
	}

	public String getDocumentPassword()
	{
		return this.documentPassword;
	}

	/**
	 * Runs a repository lookup for the TagData row whose id equals documentTypeID on every call,
	 * so the result always reflects the current table contents.
	 */
	public TagData getDocumentType()
	{
		return DIY.getInstance().getDatabaseRepository().queryForId(
				TagData.class, documentTypeID);
	}

	public Integer getDocumentTypeID()
	{
		return this.documentTypeID;
	}

	/**
	 * The stored path doubles as the download address, with nothing added to it.
	 */
	public String getDownloadUrl()
	{
		return getPath();
	}

	public String getEntityName()
	{
		return this.getClass().getSimpleName();
	}

	public int getID()
	{
		return this.iD;
	}

	public String getIpAddress()
	{
		return this.ipAddress;
	}

	public boolean getIsDeleted()
	{
		return this.isDeleted;
	}

	@Override public int getKeyID()
	{
		return iD;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	public Bitmap getLocalBitmapFile()
	{
		return localBitmapFile;
	}

	public String getLocalFilePath()
	{
		return this.localFilePath;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	public String getModifiedBy()
	{
		return this.modifiedBy;
	}

	public Date getModifiedOn()
	{
		return this.modifiedOn;
	}

	public String getName()
	{

		return this.name;
	}

	public String getPath()
	{
		return this.path;
	}

	public String getReferenceNo()
	{
		return this.referenceNo;
	}

	/**
	 * With key 42 this returns getUrl() + "(42)", which addresses one entity in OData style.
	 */
	@Override public String getUpdateUrl()
	{
		return getUrl() + "(" + getKeyID() + ")";
	}

	@Override public String getUrl()
	{
		return DIYConfig.ODATA_END_POINT +  getEntityName();
	}

	@Override public int hashCode()
	{
		return iD + Double.valueOf(Utils.randomNumber()).intValue();
	}

	/**
	 * Takes the id passed in as this record's key; an object that is not a Document fails the cast
	 * with ClassCastException.
	 */
	@Override public <T> void localIntercept(int iD, T object)
	{
		this.iD = iD;


		Document document = (Document) object;
	}

	/**
	 * Clears both local attachment references while leaving the path and the server fields
	 * untouched.
	 */
	public void removedAttachment()
	{
		localBitmapFile = null;
		localFilePath = null;
	}

	/**
	 * Replaces iD with the id supplied by the server.
	 */
	public void serverIntercept(int id)
	{
		this.iD = id;
	}

	public void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public void setCreatedOn(Date createdOn)
	{
		this.createdOn = createdOn;
	}

	public void setDocumentAttributes(ArrayList<DocumentAttribute> documentAttributes)
	{
		this.documentAttributes = documentAttributes;
	}

	public void setDocumentPassword(String documentPassword)
	{
		this.documentPassword = documentPassword;
	}

	public void setDocumentTypeID(Integer documentTypeID)
	{
		this.documentTypeID = documentTypeID;
	}

	public void setID(int iD)
	{
		this.iD = iD;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLocalBitmapFile(Bitmap localBitmapFile)
	{
		this.localBitmapFile = localBitmapFile;
	}

	public void setLocalFilePath(String localFilePath)
	{
		this.localFilePath = localFilePath;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setModifiedBy(String modifiedBy)
	{
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedOn(Date modifiedOn)
	{
		this.modifiedOn = modifiedOn;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setReferenceNo(String referenceNo)
	{
		this.referenceNo = referenceNo;
	}

	/**
	 * Defers to Object.toString, which prints the class name and hash code.
	 */
	@Override public String toString()
	{
		return super.toString();
	}
}
