/*
 * Callback with separate int notifications for balance and total changes.
 */
package model;

public interface QuantityListener
{
	void onBalanceChanged(int balance);
	void onTotalChanged(int total);

}
