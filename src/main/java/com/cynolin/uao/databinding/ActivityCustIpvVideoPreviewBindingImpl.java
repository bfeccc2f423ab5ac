/*
 * Binds the video preview screen to a CustIPVVideoPreviewViewModel held as item. Its only bound
 * behaviour is two click handlers: submitButton calls item.onSubmitClick() and ivClose calls
 * item.onCancelClick(). The constructor maps eight view slots, attaches the included layout_tool
 * binding and ends with invalidateAll, so the first executeBindings pass attaches both listeners.
 * The listeners read mItem only at click time, so setItem changes what a click reaches without
 * touching any view.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import com.cynolin.uao.BR;

public class ActivityCustIpvVideoPreviewBindingImpl extends ActivityCustIpvVideoPreviewBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots cover every tracked view, and slot 0, the root, includes layout_tool into
        // slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"layout_tool"},
            new int[] {3},
            new int[] {com.cynolin.uao.R.layout.layout_tool});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.cynolin.uao.R.id.relativevideoholder, 4);
        sViewsWithIds.put(com.cynolin.uao.R.id.video_view, 5);
        sViewsWithIds.put(com.cynolin.uao.R.id.layout, 6);
        sViewsWithIds.put(com.cynolin.uao.R.id.iv_upload, 7);
    }
    // views
    private final LayoutToolBinding layoutTool;
    private final android.widget.LinearLayout rootLayout;
    private final com.google.android.material.button.MaterialButton submitButton;
    private final android.view.View.OnClickListener submitClickListener;
    private final android.view.View.OnClickListener cancelClickListener;

    public ActivityCustIpvVideoPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCustIpvVideoPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved for the view model registered in setItem. The other
        // arguments pass slots 2, 7, 6, 4 and 5 to the base class's view fields, with ivClose
        // being slot 2.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.view.TextureView) bindings[5]
            );
        this.ivClose.setTag(null);
        this.layoutTool = (com.cynolin.uao.databinding.LayoutToolBinding) bindings[3];
        // Registering the include makes its rebinds run as part of this binding's passes.
        setContainedBinding(this.layoutTool);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.submitButton = (com.google.android.material.button.MaterialButton) bindings[1];
        this.submitButton.setTag(null);
        setRootTag(root);
        // listeners
        this.submitClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        this.cancelClickListener = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        // This runs after every field is assigned. It overwrites the all-ones initial flags with
        // 0x2, the only bit that attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        layoutTool.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutTool.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.item is accepted; any other id returns false, so the caller knows this layout
        // does not use that variable.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel Item) {
        // Observes the new view model in slot 0 and replaces the observer on the previous one, so
        // only the current item's notifications reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutTool.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel Item, int fieldId) {
        // Only a whole-object change (BR._all) marks the item dirty. A notification for a single
        // property returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a change during this pass sets fresh bits and
        // gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after the constructor and setItem the flags are 0x3. Bit 0x2 is set, so both
        // listeners are attached; 0x1 alone would attach nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivClose.setOnClickListener(this.cancelClickListener);
            this.submitButton.setOnClickListener(this.submitClickListener);
        }
        executeBindingsOn(layoutTool);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel item = mItem;

                // mItem was read once into a local, so a concurrent setItem cannot swap it between
                // the null check and the call. A null item makes the click a no-op.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.onSubmitClick();
                }
                break;
            }
            // Source id 2 is the cancel listener set on ivClose.
            case 2: {
                // localize variables for thread safety
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item
                com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel item = mItem;

                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.onCancelClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
