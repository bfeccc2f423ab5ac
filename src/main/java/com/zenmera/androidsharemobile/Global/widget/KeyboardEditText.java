package com.zenmera.androidsharemobile.Global.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zenmera.genericmodule.Global.widget.CustomEdittext;

/**
 * Reports keyboard state to the listener: gaining focus reports it as open, and losing focus or
 * the back key reports it as closed.
 */
public class KeyboardEditText extends CustomEdittext {

    KeyboardListener listener;

    public KeyboardEditText(Context context) {
        super(context);
    }
    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Reports true when focus is gained and false when it is lost.
        if (listener != null) listener.onStateChanged(this, focused);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees back before the IME uses it to hide itself. Matching only ACTION_UP
        // gives one call per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) listener.onStateChanged(this, false);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onStateChanged(KeyboardEditText editText, boolean openKeyboard);
    }
}
