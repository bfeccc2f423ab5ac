package com.cynolin.uao.interfaces;

/**
 * A tab page of the application stepper that reloads its data when it is shown again.
 */
public interface FragmentDataUpdateListener {
    void refreshData();
}
