/*
 * An edit text that reports keyboard visibility to a single registered listener. Gaining focus
 * reports shown. Losing focus, or releasing the back key before the input method handles it,
 * reports hidden.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class KeyboardEditText extends CustomEdittext {
    /**
     * Only one listener is kept: a later setOnKeyboardListener call replaces it, and null stops
     * notifications.
     */
    OnKeyboardListener keyboardListener;
    public KeyboardEditText(Context context){
        super(context);
    }
    public KeyboardEditText(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }
    public KeyboardEditText(Context context,AttributeSet attributeSet,int inputType){
        super(context,attributeSet,inputType);
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(keyboardListener!=null){
            // The focus flag is passed through as the status, so gaining focus reports true and
            // losing it reports false. The callback runs after super has processed the focus
            // change.
            keyboardListener.onKeyboardVisibilityChanged(this,focused);
        }
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of a back press reports hidden, so one press gives one callback.
        // The event is not consumed here.
        if( (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_UP) ) {
            if(keyboardListener!=null){
                keyboardListener.onKeyboardVisibilityChanged(this,false);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }
    public interface OnKeyboardListener
    {
        public void onKeyboardVisibilityChanged(KeyboardEditText editText, boolean status);
    }
}
