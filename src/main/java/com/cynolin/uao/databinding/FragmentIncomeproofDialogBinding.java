/*
 * Declares the typed handle for the income proof dialog layout. It exposes seven views, among them
 * the acknowledge button, the cancel icon, two content containers, the button row, the source
 * layout and a link text. The layout binds no variable, so this class has no model field and no
 * setItem. Callers work on the views directly after inflating
 * R.layout.fragment_incomeproof_dialog, or after binding to a view inflated from it, through the
 * static factories.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentIncomeproofDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton acknowledgeButton;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final LinearLayout linerNewContent;

  @NonNull
  public final LinearLayout linerOldInstruction;

  @NonNull
  public final RelativeLayout relativeButtonContent;

  @NonNull
  public final LinearLayout sourceLayout;

  @NonNull
  public final TextView txtLink;

  /**
   * Takes the views in a fixed order; a subclass must pass each one as found in the layout,
   * because each field is final and set only here.
   */
  protected FragmentIncomeproofDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton acknowledgeButton, ImageView cancelIcon,
      LinearLayout linerNewContent, LinearLayout linerOldInstruction,
      RelativeLayout relativeButtonContent, LinearLayout sourceLayout, TextView txtLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acknowledgeButton = acknowledgeButton;
    this.cancelIcon = cancelIcon;
    this.linerNewContent = linerNewContent;
    this.linerOldInstruction = linerOldInstruction;
    this.relativeButtonContent = relativeButtonContent;
    this.sourceLayout = sourceLayout;
    this.txtLink = txtLink;
  }

  @NonNull
  public static FragmentIncomeproofDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false, root only supplies layout
    // parameters to the inflated tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIncomeproofDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentIncomeproofDialogBinding>inflateInternal(inflater, R.layout.fragment_incomeproof_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root has no parent layout parameters until it is
   * added somewhere.
   */
  @NonNull
  public static FragmentIncomeproofDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIncomeproofDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentIncomeproofDialogBinding>inflateInternal(inflater, R.layout.fragment_incomeproof_dialog, null, false, component);
  }

  /**
   * Expects a view inflated from this layout, because the layout id passed below selects the
   * binding class that gets cast.
   */
  public static FragmentIncomeproofDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIncomeproofDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentIncomeproofDialogBinding)bind(component, view, R.layout.fragment_incomeproof_dialog);
  }
}
