/*
 * Implements the signature-draw binding: it resolves the layout's views, attaches three click
 * listeners on the first full bind, and dispatches each click by source id to the current
 * SignatureDrawViewModel. Source 1 on cancel calls finish, source 2 on the button at slot 2 calls
 * submitSignature, and source 3 on ivClose calls eraseDrawSignature. mDirtyFlags, guarded by this,
 * collects 0x1 for a new view model and 0x2 for full invalidation. executeBindings consumes both
 * bits, but only 0x2 sets listeners, since the handlers look up mVm at click time.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.SignatureDrawViewModel;
import com.google.android.material.button.MaterialButton;

public class ActivitySignatureDrawBindingImpl extends ActivitySignatureDrawBinding implements OnClickListener.Listener {
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	private static final SparseIntArray sViewsWithIds;
	
	static {
		
		// Only views without bindings are mapped by id; slot 0 is the root, and slots 1 to 3 carry
		// listeners and are found by their binding tags.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.signature_draw, 4);
		sViewsWithIds.put(R.id.linear_button_content, 5);
		sViewsWithIds.put(R.id.txt_msg, 6);
	}
	
	private final View.OnClickListener mCallback145;
	
	private final View.OnClickListener mCallback146;
	
	private final View.OnClickListener mCallback147;
	
	/**
	 * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
	 */
	private long mDirtyFlags = -1L;
	
	@NonNull
	private final RelativeLayout mboundView0;
	
	@NonNull
	private final MaterialButton mboundView2;
	
	public ActivitySignatureDrawBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
		// Seven slots: the root plus views 1 to 6.
		this(bindingComponent, root,
				ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	
	private ActivitySignatureDrawBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 1, (android.widget.ImageView) bindings[1],
				(android.widget.TextView) bindings[3], (android.widget.LinearLayout) bindings[5],
				(com.cynolin.uao.canvas.CanvasDraw) bindings[4], (android.widget.TextView) bindings[6]);
		// Clears binding tags on the views that receive listeners, once they are resolved.
		this.cancel.setTag(null);
		this.ivClose.setTag(null);
		this.mboundView0 = (RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.mboundView2 = (MaterialButton) bindings[2];
		this.mboundView2.setTag(null);
		setRootTag(root);
		// listeners
		mCallback146 = new OnClickListener(this, 2);
		mCallback147 = new OnClickListener(this, 3);
		mCallback145 = new OnClickListener(this, 1);
		invalidateAll();
	}
	
	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// A source id outside 1 to 3 falls through the switch and does nothing.
		switch (sourceId) {
			case 1: {
				// Each case reads mVm when the click happens and ignores the click while it is
				// null.
				SignatureDrawViewModel vm = mVm;
				// vm != null
				boolean vmJavaLangObjectNull = false;
				
				vmJavaLangObjectNull = (vm) != (null);
				if (vmJavaLangObjectNull) {
					
					vm.finish();
				}
				break;
			}
			case 2: {
				SignatureDrawViewModel vm = mVm;
				// vm != null
				boolean vmJavaLangObjectNull = false;
				
				vmJavaLangObjectNull = (vm) != (null);
				if (vmJavaLangObjectNull) {
					
					vm.submitSignature();
				}
				break;
			}
			case 3: {
				SignatureDrawViewModel vm = mVm;
				// vm != null
				boolean vmJavaLangObjectNull = false;
				
				vmJavaLangObjectNull = (vm) != (null);
				if (vmJavaLangObjectNull) {
					
					vm.eraseDrawSignature();
				}
				break;
			}
		}
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Example: after setVm the flags are 0x1, so listeners already attached are kept and not
		// set again.
		if ((dirtyFlags & 0x2L) != 0) {
			
			this.cancel.setOnClickListener(mCallback145);
			this.ivClose.setOnClickListener(mCallback147);
			this.mboundView2.setOnClickListener(mCallback146);
		}
	}
	
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	public void invalidateAll() {
		synchronized (this) {
			// Overwrites the flags; a pending 0x1 is lost, but nothing in executeBindings acts on
			// it.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeVm((SignatureDrawViewModel) object, fieldId);
		}
		return false;
	}
	
	private boolean onChangeVm(SignatureDrawViewModel Vm, int fieldId) {
		// Only BR._all marks the view model dirty; per-property notifications return false.
		if (fieldId == BR._all) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void setVm(@Nullable SignatureDrawViewModel Vm) {
		// Switches observation to the new view model as local field 0 before storing it.
		updateRegistration(0, Vm);
		this.mVm = Vm;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.vm);
		super.requestRebind();
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Any id other than BR.vm is rejected with false.
		if (BR.vm == variableId) {
			setVm((com.cynolin.uao.viewmodel.SignatureDrawViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
}
