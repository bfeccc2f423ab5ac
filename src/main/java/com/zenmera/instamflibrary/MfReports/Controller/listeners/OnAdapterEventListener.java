/*
 * Callbacks for a selected row, a refresh request and one row's new payment status.
 */
package com.zenmera.instamflibrary.MfReports.Controller.listeners;

public interface OnAdapterEventListener {
    void onItemSelected(int position);

    void onRefreshRequested();

    void onPaymentStatusRefreshed(String newStatus, int position);
}
