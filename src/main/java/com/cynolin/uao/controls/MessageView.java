package com.cynolin.uao.controls;

import android.content.Context;
import android.view.LayoutInflater;

import com.cynolin.uao.R;
import com.cynolin.uao.databinding.ViewMessageBinding;

/**
 * One objection line of a stage: its text and a mark telling whether it was resolved.
 */
public class MessageView {
    private final ViewMessageBinding binding;

    public MessageView(Context context) {
        binding = ViewMessageBinding.inflate(LayoutInflater.from(context));
    }

    public void setValue(String message, boolean complete) {
        binding.textMessage.setText(message);
        binding.imageStatus.setImageResource(complete ? R.drawable.ic_check : R.drawable.ic_uao_pending);
    }

    public ViewMessageBinding getBinding() {
        return binding;
    }
}
