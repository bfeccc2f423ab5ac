/*
 * Radio button that picks a bundled Roboto face from android:textStyle: regular for 0 or
 * construction in code, bold for 1, italic for 2, bold-italic for 3, and no change otherwise.
 * Loading is skipped in the layout editor preview.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public final class CustomRadioButton extends AppCompatRadioButton {
  public CustomRadioButton(Context context) {
    super(context);
    this.applyTypeface(context, 0);
  }

  private void applyTypeface(Context context, int textStyle) {
    if (!this.isInEditMode()) {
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

  public CustomRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A missing attribute defaults to 0, which selects the regular face.
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }
}
