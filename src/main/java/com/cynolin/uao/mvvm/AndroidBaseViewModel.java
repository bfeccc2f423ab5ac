/*
 * A view model tied to the Application that also acts as a data-binding Observable. Each
 * property-change call goes to one PropertyChangeRegistry, which is created with the object, so
 * callbacks can be added at any time.
 */
package com.cynolin.uao.mvvm;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.AndroidViewModel;

public class AndroidBaseViewModel extends AndroidViewModel implements Observable {
    private PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

    public AndroidBaseViewModel(Application application) {
        super(application);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    public void notifyChange() {
        // Field id 0 is the data-binding id for all properties, so every bound expression is
        // re-evaluated.
        callbacks.notifyCallbacks(this, 0, null);
    }

    public void notifyPropertyChanged(int fid) {
        callbacks.notifyCallbacks(this, fid, null);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Defaults to false; subclasses can return true.
     */
    public boolean showPoweredBy() {
        return false;
    }
}
