/*
 * Gives the checkbox label a bundled Roboto face chosen from the android:textStyle attribute:
 * regular for 0 or construction in code, bold for 1, italic for 2 and bold-italic for 3. Other
 * values leave the typeface unchanged, and the layout editor preview skips loading entirely.
 */
package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class CustomCheckbox extends AppCompatCheckBox {
  public CustomCheckbox(Context context) {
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

  /**
   * The attribute is read as a raw integer from the android namespace and defaults to 0 when
   * absent, so an unstyled checkbox gets the regular face.
   */
  public CustomCheckbox(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }

  public CustomCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.applyTypeface(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0));
  }
}
