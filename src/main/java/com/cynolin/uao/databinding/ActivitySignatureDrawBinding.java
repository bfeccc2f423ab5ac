/*
 * Declares the view holder for the activity_signature_draw layout, with an observable
 * SignatureDrawViewModel slot. It exposes a cancel image, a close text, the CanvasDraw drawing
 * surface, a button container and a message text. The static inflate and bind factories route the
 * layout resource through ViewDataBinding to the concrete subclass, which fills the view fields
 * and implements setVm. getVm returns whatever was last set.
 */
package com.cynolin.uao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;
import com.cynolin.uao.canvas.CanvasDraw;
import com.cynolin.uao.viewmodel.SignatureDrawViewModel;

public abstract class ActivitySignatureDrawBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextView ivClose;

  @NonNull
  public final LinearLayout linearButtonContent;

  @NonNull
  public final CanvasDraw signatureDraw;

  @NonNull
  public final TextView txtMsg;

  /**
   * The subclass reads this at click time; it stays null until setVm assigns it, so clicks before
   * then are ignored.
   */
  @Bindable
  protected SignatureDrawViewModel mVm;

  /**
   * The subclass supplies views cast from its slot array in this parameter order and passes one as
   * _localFieldCount for the view model.
   */
  protected ActivitySignatureDrawBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cancel, TextView ivClose, LinearLayout linearButtonContent,
      CanvasDraw signatureDraw, TextView txtMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.ivClose = ivClose;
    this.linearButtonContent = linearButtonContent;
    this.signatureDraw = signatureDraw;
    this.txtMsg = txtMsg;
  }

  /**
   * Implemented by the subclass, which also observes the new view model and schedules a rebind.
   */
  public abstract void setVm(@Nullable SignatureDrawViewModel vm);

  @Nullable
  public SignatureDrawViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySignatureDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default binding component; all overloads end in inflateInternal with the
    // same layout.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySignatureDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only provides layout parameters; the view is not
    // added to it.
    return ViewDataBinding.<ActivitySignatureDrawBinding>inflateInternal(inflater, R.layout.activity_signature_draw, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySignatureDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySignatureDrawBinding>inflateInternal(inflater, R.layout.activity_signature_draw, null, false, component);
  }

  /**
   * Wraps an already inflated view from this layout without inflating again.
   */
  public static ActivitySignatureDrawBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignatureDrawBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySignatureDrawBinding)bind(component, view, R.layout.activity_signature_draw);
  }
}
