/*
 * Abstract typed holder for the image and text views of view_message, with static factories that
 * either inflate the layout or bind to an already inflated view. The overloads without a component
 * pass DataBindingUtil's default component. Every inflate goes through
 * ViewDataBinding.inflateInternal with R.layout.view_message, and bind goes through
 * ViewDataBinding's bind for the same layout.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

/**
 * Typed access to the views of R.layout.view_message.
 */
public abstract class ViewMessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final TextView textMessage;

  protected ViewMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView imageStatus
      , TextView textMessage) {
    // _localFieldCount is the number of observable slots the subclass registers;
    // ViewMessageBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageStatus = imageStatus;
    this.textMessage = textMessage;
  }

  @NonNull
  public static ViewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewMessageBinding>inflateInternal(inflater, R.layout.view_message, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is created without parent layout
    // params and the caller must attach it.
    return ViewDataBinding.<ViewMessageBinding>inflateInternal(inflater, R.layout.view_message, null, false, component);
  }

  public static ViewMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a general binding, so the result is cast to this layout's type.
    return (ViewMessageBinding)bind(component, view, R.layout.view_message);
  }
}
