/*
 * Makes a view appear rotated, scaled, translated and faded by attaching an Animation that has
 * zero duration and keeps its result after it ends, so the framework applies this object's
 * transformation on every draw. wrap gives out one instance per view and keeps it in a weak map.
 * Each geometric setter first records the view's transformed bounds, then changes one field, then
 * invalidates the parent over the old and new bounds together so both areas repaint. Alpha changes
 * invalidate the view itself instead.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies rotation, scale, translation and alpha to a view through an
 * endless zero-length animation.
 */
public final class ViewTransformAnimation extends Animation {
   // True when the platform is older than API level 11.
   public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
   /**
    * Keyed weakly by view, so an entry goes away once its view is collected; wrap reuses an entry
    * only while it is still the view's current animation.
    */
   private static final WeakHashMap<View, ViewTransformAnimation> PROXIES = new WeakHashMap<>();
   private final Camera camera = new Camera();
   private float alpha = 1.0F;
   private final RectF previousRect;
   private final RectF currentRect;
   private final Matrix tempMatrix;
   /**
    * Weak so this object does not keep the view alive; once the view is gone, methods that need it
    * do nothing or return zero.
    */
   private final WeakReference<View> viewRef;
   /**
    * Stays false until setPivotX or setPivotY runs; while it is false, transformMatrix uses the
    * view's centre and ignores the pivot fields.
    */
   private boolean hasPivot;
   private float pivotX;
   private float pivotY;
   private float rotationX;
   private float rotationY;
   private float rotationZ;
   private float scaleX;
   private float scaleY;
   private float translationX;
   private float translationY;

   /**
    * Zero duration with fill-after keeps the transformation applied indefinitely; setAnimation
    * replaces any animation the view already had.
    */
   private ViewTransformAnimation(View view) {
      this.previousRect = new RectF();
      this.currentRect = new RectF();
      this.tempMatrix = new Matrix();
      this.hasPivot = false;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.setDuration(0L);
      this.setFillAfter(true);
      view.setAnimation(this);
      this.viewRef = new WeakReference<>(view);
   }

   // Builds the view's transformation; the pivot defaults to the view's centre.
   private void transformMatrix(Matrix matrix, View view) {
      float width = (float)view.getWidth();
      float height = (float)view.getHeight();
      boolean pivotSet = this.hasPivot;
      float pivotXValue;
      if(pivotSet) {
         pivotXValue = this.pivotX;
      } else {
         pivotXValue = width / 2.0F;
      }

      float pivotYValue;
      if(pivotSet) {
         pivotYValue = this.pivotY;
      } else {
         pivotYValue = height / 2.0F;
      }

      float rotX = this.rotationX;
      float rotY = this.rotationY;
      float rotZ = this.rotationZ;
      // The camera rotates about the origin, and the pre- and post-translations move that origin
      // to the pivot so the pivot point stays put. The Z rotation is negated before it is handed
      // to the camera.
      if(rotX != 0.0F || rotY != 0.0F || rotZ != 0.0F) {
         Camera cam = this.camera;
         cam.save();
         cam.rotateX(rotX);
         cam.rotateY(rotY);
         cam.rotateZ(-rotZ);
         cam.getMatrix(matrix);
         cam.restore();
         matrix.preTranslate(-pivotXValue, -pivotYValue);
         matrix.postTranslate(pivotXValue, pivotYValue);
      }

      float sx = this.scaleX;
      float sy = this.scaleY;
      if(sx != 1.0F || sy != 1.0F) {
         matrix.postScale(sx, sy);
         // Shifts by pivot times (scale minus 1) so the pivot stays fixed: with width 100, pivotX
         // 50 and scaleX 2, x 50 scales to 100 and the shift of -50 brings it back to 50.
         matrix.postTranslate(-(pivotXValue / width) * (sx * width - width), -(pivotYValue / height) * (sy * height - height));
      }

      // Translation comes last, so it is in plain parent pixels and is neither scaled nor rotated.
      matrix.postTranslate(this.translationX, this.translationY);
   }

   /**
    * Returns the cached proxy while it is still the view's animation; if something else has
    * replaced it, a new proxy is attached that starts from identity values.
    */
   public static ViewTransformAnimation wrap(View view) {
      WeakHashMap<View, ViewTransformAnimation> map = PROXIES;
      ViewTransformAnimation proxy = map.get(view);
      if(proxy == null || proxy != view.getAnimation()) {
         proxy = new ViewTransformAnimation(view);
         map.put(view, proxy);
      }

      return proxy;
   }

   // Computes the view's transformed bounds in its parent's coordinates.
   private void computeRect(RectF rect, View view) {
      rect.set(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
      Matrix matrix = this.tempMatrix;
      // The reset is needed because, without rotation, transformMatrix only post-multiplies onto
      // the matrix it is given, so old values would pile up.
      matrix.reset();
      this.transformMatrix(matrix, view);
      this.tempMatrix.mapRect(rect);
      // The matrix works in view-local coordinates; adding left and top moves the bounds into the
      // parent's coordinates.
      rect.offset((float)view.getLeft(), (float)view.getTop());
      float right = rect.right;
      float left = rect.left;
      // Orders the edges so that left is at most right and top is at most bottom before the rect
      // is used.
      if(right < left) {
         rect.right = left;
         rect.left = right;
      }

      float bottom = rect.bottom;
      float top = rect.top;
      if(bottom < top) {
         rect.top = bottom;
         rect.bottom = top;
      }

   }

   // Invalidates the parent over the union of the old and new bounds.
   private void invalidateAfterUpdate() {
      View view = this.viewRef.get();
      if(view != null && view.getParent() != null) {
         RectF rect = this.currentRect;
         this.computeRect(rect, view);
         // The union covers both where the view was, as recorded by prepareForUpdate, and where it
         // is now; floor and ceil widen fractional edges outward, so 10.4 to 20.2 invalidates 10
         // to 21.
         rect.union(this.previousRect);
         ((View)view.getParent()).invalidate((int)Math.floor((double)rect.left), (int)Math.floor((double)rect.top), (int)Math.ceil((double)rect.right), (int)Math.ceil((double)rect.bottom));
      }

   }

   // Records the current bounds before a property changes.
   private void prepareForUpdate() {
      // Must run before the field changes; otherwise previousRect would hold the new bounds and
      // the old area would not be repainted.
      View view = this.viewRef.get();
      if(view != null) {
         this.computeRect(this.previousRect, view);
      }

   }

   public void setRotationY(float value) {
      // An equal value returns early and skips both bounds computations and the invalidation;
      // every geometric setter has the same guard.
      if(this.rotationY != value) {
         this.prepareForUpdate();
         this.rotationY = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setScaleX(float value) {
      if(this.scaleX != value) {
         this.prepareForUpdate();
         this.scaleX = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setScaleY(float value) {
      if(this.scaleY != value) {
         this.prepareForUpdate();
         this.scaleY = value;
         this.invalidateAfterUpdate();
      }

   }

   /**
    * Scroll is not stored here: the value goes straight to the view and the other axis is kept.
    */
   public void setScrollX(int value) {
      View view = this.viewRef.get();
      if(view != null) {
         view.scrollTo(value, view.getScrollY());
      }

   }

   public void setScrollY(int value) {
      View view = this.viewRef.get();
      if(view != null) {
         view.scrollTo(view.getScrollX(), value);
      }

   }

   public void setTranslationX(float value) {
      if(this.translationX != value) {
         this.prepareForUpdate();
         this.translationX = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setTranslationY(float value) {
      if(this.translationY != value) {
         this.prepareForUpdate();
         this.translationY = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setX(float value) {
      View view = this.viewRef.get();
      if(view != null) {
         // Stores an absolute position as a translation from the layout position: with left 30,
         // setX(50) gives translationX 20.
         this.setTranslationX(value - (float)view.getLeft());
      }

   }

   public void setY(float value) {
      View view = this.viewRef.get();
      if(view != null) {
         this.setTranslationY(value - (float)view.getTop());
      }

   }

   @Override
   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      View view = this.viewRef.get();
      if(view != null) {
         transformation.setAlpha(this.alpha);
         this.transformMatrix(transformation.getMatrix(), view);
      }

   }

   public float getAlpha() {
      return this.alpha;
   }

   /**
    * Returns 0 until a pivot is set, even though the pivot actually in use is then the view's
    * centre.
    */
   public float getPivotX() {
      return this.pivotX;
   }

   public float getPivotY() {
      return this.pivotY;
   }

   public float getRotationZ() {
      return this.rotationZ;
   }

   public float getRotationX() {
      return this.rotationX;
   }

   public float getRotationY() {
      return this.rotationY;
   }

   public float getScaleX() {
      return this.scaleX;
   }

   public float getScaleY() {
      return this.scaleY;
   }

   public int getScrollX() {
      View view = this.viewRef.get();
      if(view == null) {
         return 0;
      }

      return view.getScrollX();
   }

   public int getScrollY() {
      View view = this.viewRef.get();
      if(view == null) {
         return 0;
      }

      return view.getScrollY();
   }

   public float getTranslationX() {
      return this.translationX;
   }

   public float getTranslationY() {
      return this.translationY;
   }

   /**
    * Layout position plus translation, the inverse of setX; scale and rotation are not taken into
    * account.
    */
   public float getX() {
      View view = this.viewRef.get();
      if(view == null) {
         return 0.0F;
      }

      return (float)view.getLeft() + this.translationX;
   }

   public float getY() {
      View view = this.viewRef.get();
      if(view == null) {
         return 0.0F;
      }

      return (float)view.getTop() + this.translationY;
   }

   /**
    * Alpha does not change the bounds, so the whole view is invalidated instead of a rectangle of
    * the parent.
    */
   public void setAlpha(float value) {
      if(this.alpha != value) {
         this.alpha = value;
         View view = this.viewRef.get();
         if(view != null) {
            view.invalidate();
         }
      }

   }

   /**
    * Also runs when no pivot has been set, even if the value equals the stored field. Setting one
    * axis sets hasPivot, so the other axis then uses its own field, which is 0 unless set, instead
    * of the centre.
    */
   public void setPivotX(float value) {
      if(!this.hasPivot || this.pivotX != value) {
         this.prepareForUpdate();
         this.hasPivot = true;
         this.pivotX = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setPivotY(float value) {
      if(!this.hasPivot || this.pivotY != value) {
         this.prepareForUpdate();
         this.hasPivot = true;
         this.pivotY = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setRotationZ(float value) {
      if(this.rotationZ != value) {
         this.prepareForUpdate();
         this.rotationZ = value;
         this.invalidateAfterUpdate();
      }

   }

   public void setRotationX(float value) {
      if(this.rotationX != value) {
         this.prepareForUpdate();
         this.rotationX = value;
         this.invalidateAfterUpdate();
      }

   }
}
