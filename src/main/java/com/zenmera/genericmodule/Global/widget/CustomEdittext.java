/*
 * Edit text that sets a bundled Roboto face from its android:textStyle value, and also reports
 * back-key releases to its editor action listener. The listener is captured when set, so
 * onKeyPreIme can call it before the input method handles the key.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEdittext extends AppCompatEditText {

  public final String androidNamespace = "http://schemas.android.com/apk/res/android";
  /**
   * Null until setOnEditorActionListener is called; while it is null, back-key releases are only
   * passed on.
   */
  private TextView.OnEditorActionListener mEditorActionListener;

  public CustomEdittext(Context context) {
    super(context);
    this.applyTypeface(context, 0);
  }

  public CustomEdittext(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }

  public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }

  private void applyTypeface(Context context, int textStyle) {
    if (!this.isInEditMode()) {
      // A value of 0, or construction from code, selects the regular face; 1, 2 and 3 select bold,
      // italic and bold-italic; any other value loads nothing.
      if (textStyle != 0) {
        if (textStyle != 1) {
          if (textStyle != 2) {
            if (textStyle == 3) {
              this.setTypeface(FontLoader.load("fonts/Roboto-BoldItalic.ttf", context));
            }
          } else {
            this.setTypeface(FontLoader.load("fonts/Roboto-Italic.ttf", context));
          }
        } else {
          this.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", context));
        }
      } else {
        this.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", context));
      }

    }
  }

  /** Reports a released back key to the editor action listener before the IME handles it. */
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // This fires once per release, not on press. The listener receives
    // android.R.id.closeButton as the action id.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.mEditorActionListener != null) {
      this.mEditorActionListener.onEditorAction(this, android.R.id.closeButton, event);
    }

    // The event is not consumed here, so the input method and the view still receive the back key
    // after the listener runs.
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    // Stored before delegating, so both normal editor actions and the back-key call reach the same
    // listener.
    this.mEditorActionListener = listener;
    super.setOnEditorActionListener(listener);
  }

}
