package com.cynolin.uao.interfaces;

import com.cynolin.uao.model.ApplicationStage;

/**
 * The stepper screen, told when a stage was saved so that it refreshes its tabs.
 */
public interface UpdateListener {
    void updateUI();

    void updateUI(ApplicationStage stage);

    void updateTab(boolean isFetchLatestListApiSuccess);
}
