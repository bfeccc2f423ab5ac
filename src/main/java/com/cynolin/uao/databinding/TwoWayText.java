package com.cynolin.uao.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * The two-way text binding the hand-written bindings use (what @={} does in a layout): what is
 * typed goes into the LiveData, and a value the LiveData gets is shown.
 */
final class TwoWayText {
    private TwoWayText() {
    }

    static void bind(TextView view, MutableLiveData<String> data, LifecycleOwner owner) {
        if (data == null) {
            return;
        }
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.equals(data.getValue())) {
                    data.setValue(text);
                }
            }
        });
        if (owner != null) {
            data.observe(owner, value -> {
                String shown = view.getText().toString();
                String wanted = value == null ? "" : value;
                if (!shown.equals(wanted)) {
                    view.setText(wanted);
                }
            });
        }
    }
}
