package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry box for a one-time password: the OTP screens read the typed digits with getText() and
 * clear it after a failed or resent code.
 */
public class PinView extends AppCompatEditText {

  public PinView(Context context) {
    super(context);
  }

  public PinView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
