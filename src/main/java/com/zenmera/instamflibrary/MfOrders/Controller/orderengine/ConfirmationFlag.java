/*
 * Five single-letter flags, each of whose string value is the same letter as the constant name.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

public enum ConfirmationFlag {
	P("P"), M("M"), Y("Y"), N("N"), O("O");

	private String id;

	ConfirmationFlag(String id) {
		this.id = id;
	}

	public String getValue() {
		return id;
	}
}
