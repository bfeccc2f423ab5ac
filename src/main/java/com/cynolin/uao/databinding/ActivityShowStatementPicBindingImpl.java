/*
 * Supplies the concrete statement-picture binding, which resolves the root LinearLayout and four
 * id'd views from the inflated hierarchy. It has no variables or listeners to update. Its dirty
 * flag is set by invalidateAll and simply cleared by executeBindings, so the only effect of a
 * rebind is that hasPendingBindings turns false.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.R;

public class ActivityShowStatementPicBindingImpl extends ActivityShowStatementPicBinding {
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	private static final SparseIntArray sViewsWithIds;
	
	static {
		
		// Slot numbers for the id'd views; slot 0 is the root, giving five slots in total for
		// mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.imageLayout, 1);
		sViewsWithIds.put(R.id.prev, 2);
		sViewsWithIds.put(R.id.next, 3);
		sViewsWithIds.put(R.id.delete, 4);
	}
	
	private long mDirtyFlags = -1L;
	
	private final LinearLayout mboundView0;
	
	public ActivityShowStatementPicBindingImpl(@Nullable DataBindingComponent bindingComponent,
			View root) {
		this(bindingComponent, root,
				ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	
	private ActivityShowStatementPicBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// Slots are passed in the base constructor's parameter order: delete is slot 4,
		// imageLayout 1, next 3, prev 2.
		super(bindingComponent, root, 0, (android.widget.Button) bindings[4],
				(android.widget.RelativeLayout) bindings[1], (android.widget.ImageView) bindings[3],
				(android.widget.ImageView) bindings[2]);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		// Clears the root's binding tag once it has been resolved.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Nothing is bound, so the flag is only cleared.
			mDirtyFlags = 0;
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
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered, so no change is ever reported.
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		return variableSet;
	}
}
