/*
 * Extends ApplicationDocument with three things: the Document read from JSON, a local file that
 * Gson skips because it is transient, and an upload flag.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class OtherAttachmentModel extends ApplicationDocument{

	@SerializedName("Document")
	private Document document;

	/** The local file picked for upload; not part of the server's answer. */
	private transient File file;

	/**
	 * Starts as true, so an attachment counts as uploaded until setUploaded(false) is called.
	 */
	private boolean isUploaded=true;

	public  Document getDocument() {
		return document;
	}

	public  File getFile() {
		return file;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setUploaded(boolean uploaded) {
		isUploaded = uploaded;
	}
}
