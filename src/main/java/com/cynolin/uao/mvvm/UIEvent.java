package com.cynolin.uao.mvvm;

import android.widget.CompoundButton;

/**
 * Event handlers a screen hands to its binding for views whose events the layout routes.
 */
public final class UIEvent {
    private UIEvent() {
    }

    /** The "same as" check boxes of the address and nominee forms. */
    public interface ResidentialDetailsEvent {
        void onCheckedChanged(CompoundButton button, boolean checked);
    }
}
