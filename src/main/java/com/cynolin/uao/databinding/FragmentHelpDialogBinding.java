package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.R;
import com.cynolin.uao.viewmodel.HelpDialogViewModel;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract binding for fragment_help_dialog. It exposes the views that have ids, and the subclass
 * decides what setItem does with the item.
 */
public abstract class FragmentHelpDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnScapped;

  @NonNull
  public final RecyclerView faqList;

  @NonNull
  public final TextView helpSubtitle;

  @NonNull
  public final TextView helpTitle;

  protected HelpDialogViewModel mItem;

  /**
   * The views arrive already resolved from the inflated layout and stay fixed for the binding's
   * lifetime.
   */
  protected FragmentHelpDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnScapped, RecyclerView faqList, TextView helpSubtitle, TextView helpTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnScapped = btnScapped;
    this.faqList = faqList;
    this.helpSubtitle = helpSubtitle;
    this.helpTitle = helpTitle;
  }

  /**
   * Implementations must accept null.
   */
  public abstract void setItem(@Nullable HelpDialogViewModel item);

  @Nullable
  public HelpDialogViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static FragmentHelpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHelpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this binding type to fragment_help_dialog, whatever component is passed.
    return ViewDataBinding.<FragmentHelpDialogBinding>inflateInternal(inflater, R.layout.fragment_help_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentHelpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpDialogBinding>inflateInternal(inflater, R.layout.fragment_help_dialog, null, false, component);
  }

  public static FragmentHelpDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of fragment_help_dialog.
    return (FragmentHelpDialogBinding)bind(component, view, R.layout.fragment_help_dialog);
  }
}
