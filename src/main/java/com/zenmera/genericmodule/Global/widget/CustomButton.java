/*
 * Applies a bundled Roboto font to the button according to the android:textStyle value in its XML
 * attributes, or the regular face when the button is created in code. Values 0 to 3 map to
 * regular, bold, italic and bold-italic; other values keep the default typeface. Nothing is loaded
 * in the layout editor preview.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public final class CustomButton extends AppCompatButton {
  public CustomButton(Context context) {
    super(context);
    this.applyTypeface(context, 0);
  }

  public CustomButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }

  private void applyTypeface(Context context, int textStyle) {
    if (!this.isInEditMode()) {
      // The style flags combine, so bold together with italic arrives as 3.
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
}
