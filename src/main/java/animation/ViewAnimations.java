/*
 * Sets alpha and horizontal translation on an Android view. Each call goes through the proxy from
 * ViewTransformAnimation.wrap when its NEEDS_PROXY flag is set, and otherwise straight to the
 * view's own setters through a nested helper.
 */
package animation;

import android.view.View;

import app.animation.ViewTransformAnimation;

public final class ViewAnimations {
  public static void setViewAlpha(View view, float alpha) {
    if (ViewTransformAnimation.NEEDS_PROXY) {
      ViewTransformAnimation.wrap(view).setAlpha(alpha);
    } else {
      LegacyViewAnimations.setAlpha(view, alpha);
    } 
  }
  
  public static void setViewTranslationX(View view, float translationX) {
    if (ViewTransformAnimation.NEEDS_PROXY) {
      ViewTransformAnimation.wrap(view).setTranslationX(translationX);
    } else {
      LegacyViewAnimations.setTranslationX(view, translationX);
    } 
  }
  
  /**
   * Holds the direct View setter calls, used only on the path where no proxy is needed.
   */
  private static final class LegacyViewAnimations {
    static void setAlpha(View view, float alpha) {
      view.setAlpha(alpha);
    }
    
    static void setTranslationX(View view, float translationX) {
      view.setTranslationX(translationX);
    }
  }
}
