/*
 * Implements the select-address binding by locating the layout's views once and wiring a single
 * click listener onto aadharCardview. Each click is forwarded to whatever SelectAddressViewModel
 * is current at that moment. State lives in mDirtyFlags, guarded by synchronizing on this. setItem
 * and invalidateAll set bits and request a rebind, and executeBindings later takes and clears
 * them. The listener is attached only for the full-invalidate bit, because the click handler reads
 * mItem when clicked rather than when bound.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.SelectAddressViewModel;

public class ActivitySelectAddressTypeBindingImpl extends ActivitySelectAddressTypeBinding implements OnClickListener.Listener {
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	private static final SparseIntArray sViewsWithIds;
	
	static {
		
		// Maps each layout id to its slot in the array mapBindings returns; slot 0 is the root,
		// and slot 1 (aadharCardview) has no entry, so it is located by its binding tag instead.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ofline_kyc_cardview, 2);
		sViewsWithIds.put(R.id.offline_kyc_title, 3);
		sViewsWithIds.put(R.id.offline_kyc_next, 4);
		sViewsWithIds.put(R.id.tvText, 5);
		sViewsWithIds.put(R.id.aadhar_title, 6);
		sViewsWithIds.put(R.id.adhar_next, 7);
		sViewsWithIds.put(R.id.driving_cardview, 8);
		sViewsWithIds.put(R.id.driving_title, 9);
		sViewsWithIds.put(R.id.driving_lic_next, 10);
		sViewsWithIds.put(R.id.election_cardview, 11);
		sViewsWithIds.put(R.id.election_title, 12);
		sViewsWithIds.put(R.id.election_crd_next, 13);
		sViewsWithIds.put(R.id.passport_cardview, 14);
		sViewsWithIds.put(R.id.passport_title, 15);
		sViewsWithIds.put(R.id.passport_next, 16);
	}
	
	/**
	 * Single reusable listener with source id 1; it calls back into _internalCallbackOnClick.
	 */
	private final View.OnClickListener mCallback118;
	
	/**
	 * Bit 0x1 marks a changed item and 0x2 a full invalidation; the all-ones start value is
	 * replaced by invalidateAll in the constructor.
	 */
	private long mDirtyFlags = -1L;
	
	private final LinearLayout mboundView0;
	
	public ActivitySelectAddressTypeBindingImpl(@Nullable DataBindingComponent bindingComponent,
			View root) {
		// 17 is the slot count: the root plus the sixteen views numbered 1 to 16.
		this(bindingComponent, root,
				ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
	}
	
	private ActivitySelectAddressTypeBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 1, (androidx.cardview.widget.CardView) bindings[1],
				(android.widget.TextView) bindings[6], (android.widget.ImageView) bindings[7],
				(androidx.cardview.widget.CardView) bindings[8],
				(android.widget.ImageView) bindings[10], (android.widget.TextView) bindings[9],
				(androidx.cardview.widget.CardView) bindings[11],
				(android.widget.ImageView) bindings[13], (android.widget.TextView) bindings[12],
				(android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[3],
				(androidx.cardview.widget.CardView) bindings[2],
				(androidx.cardview.widget.CardView) bindings[14],
				(android.widget.ImageView) bindings[16], (android.widget.TextView) bindings[15],
				(android.widget.TextView) bindings[5]);
		// Clears the binding tag on a view the constructor has already resolved.
		this.aadharCardview.setTag(null);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// listeners
		mCallback118 = new OnClickListener(this, 1);
		// Schedules the first executeBindings so the click listener gets attached.
		invalidateAll();
	}
	
	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
		// The item is read at click time, so a later setItem takes effect without rebinding;
		// sourceId is not checked because only one listener exists.
		SelectAddressViewModel item = mItem;
		
		// Despite its name this flag is true when an item is present; with no item the click does
		// nothing.
		boolean javaLangObjectNull = item != null;
		
		if (javaLangObjectNull) {
			
			item.onAadharSelect();
		}
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Taking and clearing the flags together under the lock means a change made during
			// binding sets fresh bits for the next pass instead of being wiped.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Example: after setItem alone the flags are 0x1, so this test fails and the listener is
		// left as it was.
		if ((dirtyFlags & 0x2L) != 0) {
			
			this.aadharCardview.setOnClickListener(mCallback118);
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
			// Assigns rather than ORs, discarding any pending item bit, which costs nothing here
			// because no step in executeBindings tests 0x1.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local field 0 is the item registered in setItem; any other id reports no change.
		switch (localFieldId) {
			case 0:
				return onChangeItem((SelectAddressViewModel) object, fieldId);
		}
		return false;
	}
	
	private boolean onChangeItem(SelectAddressViewModel Item, int fieldId) {
		// Only a whole-object change (BR._all) marks the item dirty; notifications for single
		// properties return false and schedule nothing.
		if (fieldId == BR._all) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void setItem(@Nullable SelectAddressViewModel Item) {
		// Registers the new item as local field 0 first, dropping observation of the previous one,
		// so later change events come from the right object.
		updateRegistration(0, Item);
		this.mItem = Item;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.item);
		super.requestRebind();
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Any variable id other than BR.item returns false and leaves state untouched.
		if (BR.item == variableId) {
			setItem((com.cynolin.uao.viewmodel.SelectAddressViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
}
