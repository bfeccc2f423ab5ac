/*
 * Redeem quantity modes, each carrying a short code: NONE 0, ALL 1, AMOUNT 2, UNIT 3.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

public enum RedeemQuantityType {
	NONE((short) 0), ALL((short) 1), AMOUNT((short) 2), UNIT((short) 3);

	private short id;

	RedeemQuantityType(short id) {
		this.id = id;
	}

	public short getValue() {
		return id;
	}
}
