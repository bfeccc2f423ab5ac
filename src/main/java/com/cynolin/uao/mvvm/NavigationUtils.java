/*
 * A MutableLiveData of Navigator; its two overrides just call the superclass and add nothing.
 */
package com.cynolin.uao.mvvm;

import androidx.lifecycle.MutableLiveData;

public class NavigationUtils extends MutableLiveData<Navigator> {

    @Override
    public Navigator getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(Navigator value) {
        super.setValue(value);
    }
}
