/*
 * Lets the filter panel's host close it and receive the chosen type and status.
 */
package app.alerts2;

public interface FilterCallback {

    void dismiss();
    void applyFilter(String alertType, String alertStatus);

}
