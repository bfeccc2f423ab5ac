/*
 * Gives typed access to the login button and the openAc text view of the layout_welcome_back
 * layout, and creates instances by inflating that layout or wrapping an existing view. All inflate
 * and bind overloads end in ViewDataBinding's inflateInternal or bind with
 * R.layout.layout_welcome_back. They use DataBindingUtil's default component when none is given.
 * The views arrive from a subclass through the protected constructor.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public abstract class LayoutWelcomeBackBinding extends ViewDataBinding {
  @NonNull
  public final Button login;

  @NonNull
  public final TextView openAc;

  /**
   * LayoutWelcomeBackBindingImpl passes 0 for _localFieldCount, as it observes no fields.
   */
  protected LayoutWelcomeBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button login, TextView openAc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.login = login;
    this.openAc = openAc;
  }

  @NonNull
  public static LayoutWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutWelcomeBackBinding>inflateInternal(inflater, R.layout.layout_welcome_back, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWelcomeBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutWelcomeBackBinding>inflateInternal(inflater, R.layout.layout_welcome_back, null, false, component);
  }

  public static LayoutWelcomeBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutWelcomeBackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a layout_welcome_back hierarchy, since bind
    // resolves the binding class from the layout id.
    return (LayoutWelcomeBackBinding)bind(component, view, R.layout.layout_welcome_back);
  }
}
