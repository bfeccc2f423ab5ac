package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationStepper;

import java.util.List;

/**
 * The application's stages as tabs: the stepper's steps, with the share of completed steps, the
 * device location sent with the application, and a request to move to the next tab.
 */
public class UAOTabViewModel extends AppStepperViewModel {
    public final MutableLiveData<Double> percentage = new MutableLiveData<>(0d);
    public final MutableLiveData<Boolean> stageUpdateUi = new MutableLiveData<>(false);
    public final MutableLiveData<Double> latitude = new MutableLiveData<>();
    public final MutableLiveData<Double> longitude = new MutableLiveData<>();

    /** The listener gets the steps themselves once they are read, after the percentage is updated. */
    @Override
    public void setNetworkListener(INetworkListener listener) {
        super.setNetworkListener(new INetworkListener() {
            @Override
            public void onNetworkSuccess(Object data) {
                List<ApplicationStepper> steps = getSteppers();
                percentage.setValue(completedShare(steps));
                listener.onNetworkSuccess(steps);
            }

            @Override
            public void onNetworkError(String message, Object data) {
                listener.onNetworkError(message, data);
            }
        });
    }

    /** Completed steps as a percentage of all steps; 0 with none. */
    static double completedShare(List<ApplicationStepper> steps) {
        if (steps == null || steps.isEmpty()) {
            return 0;
        }
        int done = 0;
        for (ApplicationStepper step : steps) {
            if (step.isCompleted()) {
                done++;
            }
        }
        return done * 100.0 / steps.size();
    }
}
