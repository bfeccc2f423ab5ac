/*
 * Binds the reference screen to a CustReferenceViewModel. Each pass hands the view model's two
 * reference models to two included item bindings. When an included binding's item property
 * changes, its inverse listener writes that object back through setReferenceOne or
 * setReferenceTwo. Invalidation, pending checks, the lifecycle owner and binding passes are
 * forwarded to both included bindings so they stay in step with this one. The Done button calls
 * submitReference on the current view model.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;

public class ActivityCustReferenceBindingImpl extends ActivityCustReferenceBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 are the layouts that each hold one include; the included bindings take
        // slots 5 and 6, and the id-only views take 4 and 7, filling the 8 slots passed to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, new String[] {"layout_reference_include_item"},
            new int[] {5}, new int[] {R.layout.layout_reference_include_item});
        sIncludes.setIncludes(2, new String[] {"layout_reference_include_item"},
            new int[] {6}, new int[] {R.layout.layout_reference_include_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.txt_skip, 7);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    // variables
    private ViewDataBinding.PropertyChangedInverseListener include1item;
    private InverseBindingListener mOldEventInclude1Item;
    private ViewDataBinding.PropertyChangedInverseListener include2item;
    private InverseBindingListener mOldEventInclude2Item;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback71;

    public ActivityCustReferenceBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCustReferenceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 observable slots are 0 for item and 1 and 2 for the included bindings, matching
        // onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding) bindings[5]
            , (com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding) bindings[6]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        // Listens for BR.item on include1: when that binding's item changes, its current value is
        // stored as the view model's first reference; with no view model nothing is written.
        include1item = new ViewDataBinding.PropertyChangedInverseListener(BR.item) {
            @Override
            public void onChange() {
                // localize variables for thread safety
                // item
                com.cynolin.uao.viewmodel.CustReferenceViewModel item = ActivityCustReferenceBindingImpl.this.mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // include1.getItem()
                com.cynolin.uao.model.CustReferenceModel include1GetItem = include1.getItem();

                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                        item.setReferenceOne(include1GetItem);
                }
            }
        };
        // Same for include2, storing into the second reference.
        include2item = new ViewDataBinding.PropertyChangedInverseListener(BR.item) {
            @Override
            public void onChange() {
                // localize variables for thread safety
                // item
                com.cynolin.uao.viewmodel.CustReferenceViewModel item = ActivityCustReferenceBindingImpl.this.mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // include2.getItem()
                com.cynolin.uao.model.CustReferenceModel include2GetItem = include2.getItem();

                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                        item.setReferenceTwo(include2GetItem);
                }
            }
        };
        this.btnDone.setTag(null);
        // Marks the includes as children of this binding so a rebind they request is routed
        // through this one.
        setContainedBinding(this.include1);
        setContainedBinding(this.include2);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback71 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Besides setting the full-refresh bit, both includes are invalidated so their
                // views are rebound too.
                mDirtyFlags = 0x8L;
        }
        include1.invalidateAll();
        include2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes are checked as well, since their pending work runs inside this binding's
        // executeBindings.
        if (include1.hasPendingBindings()) {
            return true;
        }
        if (include2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustReferenceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.cynolin.uao.viewmodel.CustReferenceViewModel Item) {
        // Registers slot 0 on the new view model, so its whole-object changes set 0x1 through
        // onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The includes get the same owner for any lifecycle-aware values they observe.
        super.setLifecycleOwner(lifecycleOwner);
        include1.setLifecycleOwner(lifecycleOwner);
        include2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.CustReferenceViewModel) observable, fieldId);
            case 1 :
                return onChangeInclude1((com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding) observable, fieldId);
            case 2 :
                return onChangeInclude2((com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.CustReferenceViewModel Item, int fieldId) {
        // Only whole-object notifications count; a specific property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude1(com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding Include1, int fieldId) {
        // Sets 0x2 so a pass is scheduled; that pass ends by running include1's own bindings.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude2(com.cynolin.uao.databinding.LayoutReferenceIncludeItemBinding Include2, int fieldId) {
        // Same for include2, with 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock so changes made during the pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynolin.uao.viewmodel.CustReferenceViewModel item = mItem;
        com.cynolin.uao.model.CustReferenceModel itemReferenceTwo = null;
        com.cynolin.uao.model.CustReferenceModel itemReferenceOne = null;

        // 0x9 means item or full refresh; both references stay null when there is no view model,
        // and null is then passed to the includes.
        if ((dirtyFlags & 0x9L) != 0) {

                if (item != null) {
                    // read item.referenceOne
                    itemReferenceOne = item.getReferenceOne();
                    // read item.referenceTwo
                    itemReferenceTwo = item.getReferenceTwo();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.btnDone.setOnClickListener(mCallback71);
            // Inverse Binding Event Handlers
            setBindingInverseListener(this.include1, mOldEventInclude1Item, include1item);
            setBindingInverseListener(this.include2, mOldEventInclude2Item, include2item);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.include1.setItem(itemReferenceOne);
            this.include2.setItem(itemReferenceTwo);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Recorded after the swap so the next full refresh detaches exactly these listeners.
            mOldEventInclude1Item = include1item;
            mOldEventInclude2Item = include2item;
        }
        // The included bindings run after their items are set above, so they bind the new
        // reference models in this same pass.
        executeBindingsOn(include1);
        executeBindingsOn(include2);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.cynolin.uao.viewmodel.CustReferenceViewModel item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        // sourceId is not checked since the only callback has id 1; with no view model the tap
        // does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {

            item.submitReference(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): include1
        flag 2 (0x4L): include2
        flag 3 (0x8L): null
    flag mapping end*/
}
