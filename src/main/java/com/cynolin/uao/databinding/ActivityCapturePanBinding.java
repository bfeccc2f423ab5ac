/*
 * Abstract binding for the activity_capture_pan layout. It exposes day, month and year Spinners
 * and a text view, and holds a CapturePanViewModel item that a subclass sets through setItem. The
 * non-deprecated static inflate and bind methods pass the default data-binding component to the
 * deprecated overloads. Those overloads inflate or bind R.layout.activity_capture_pan and cast the
 * result to this type.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.CapturePanViewModel;

public abstract class ActivityCapturePanBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spinnerDay;

  @NonNull
  public final Spinner spinnerMonth;

  @NonNull
  public final Spinner spinnerYear;

  @NonNull
  public final TextView tvText;

  /**
   * Assigned by the subclass's setItem. getItem returns null until an item is set.
   */
  protected CapturePanViewModel mItem;

  /**
   * _localFieldCount is the number of observable slots the concrete subclass tracks.
   */
  protected ActivityCapturePanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spinnerDay, Spinner spinnerMonth, Spinner spinnerYear, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spinnerDay = spinnerDay;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.tvText = tvText;
  }

  public abstract void setItem(@Nullable CapturePanViewModel item);

  @Nullable
  public CapturePanViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ActivityCapturePanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCapturePanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCapturePanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCapturePanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the generated binding for activity_capture_pan extends this class.
    return (ActivityCapturePanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_capture_pan, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCapturePanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated root is left unattached for the caller
    // to add.
    return (ActivityCapturePanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_capture_pan, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCapturePanBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that has already been inflated from activity_capture_pan, instead of
    // inflating a new one.
    return (ActivityCapturePanBinding)bind(component, view, R.layout.activity_capture_pan);
  }
}
