/*
 * Binds the PDF viewer layout to a UAOPDFViewerViewModel held in mItem. Setting the item registers
 * it as observed field 0 and requests a rebind. During executeBindings, the item's isPdfViewer
 * LiveData is registered as field 1, and its value decides whether the LinearLayout in slot 1 is
 * shown or gone. The close, next and submit views get click listeners on the first full pass.
 * Those listeners route through _internalCallbackOnClick to cancelPic, selectPic and onSubmit on
 * whichever item is current at click time. The included toolbar binding is invalidated, checked
 * and rebound alongside this one.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.UAOPDFViewerViewModel;

public class ActivityUaopdfviewerBindingImpl extends ActivityUaopdfviewerBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 the root LinearLayout, 1 the shown-or-gone LinearLayout, 2 ivClose, 3
        // ivNext, 4 submitPdf, 5 the included toolbar, and 6 to 9 the views with ids below. Slots
        // 1 to 4 have no entry here, so mapBindings finds them by their binding tags.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"layout_tool"}, new int[] {5}, new int[] {R.layout.layout_tool});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.error_layout, 6);
        sViewsWithIds.put(R.id.attention_req_txt, 7);
        sViewsWithIds.put(R.id.pdfView, 8);
        sViewsWithIds.put(R.id.lin_layout, 9);
    }
    // views
    @NonNull
    private final com.cynolin.uao.databinding.LayoutToolBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback133;
    @NonNull
    private final android.view.View.OnClickListener mCallback134;
    @NonNull
    private final android.view.View.OnClickListener mCallback132;

    /**
     * Bits: 0x1 item replaced or changed, 0x2 isPdfViewer changed, 0x4 full invalidation. It
     * starts all set until the constructor's invalidateAll sets it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public ActivityUaopdfviewerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityUaopdfviewerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives field 0 to the item and field 1 to its isPdfViewer
        // LiveData.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (com.github.barteksc.pdfviewer.PDFView) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            );
        this.ivClose.setTag(null);
        this.ivNext.setTag(null);
        this.mboundView0 = (com.cynolin.uao.databinding.LayoutToolBinding) bindings[5];
        // Makes this binding the toolbar's container, so the toolbar is rebound through this
        // binding's passes.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.submitPdf.setTag(null);
        setRootTag(root);
        // Each listener carries a source id that _internalCallbackOnClick switches on (1 close, 2
        // next, 3 submit). They are created before invalidateAll so the first pass has them to
        // attach.
        mCallback133 = new OnClickListener(this, 2);
        mCallback134 = new OnClickListener(this, 3);
        mCallback132 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.UAOPDFViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.cynolin.uao.viewmodel.UAOPDFViewerViewModel Item) {
        // Moves observation of field 0 to the new item and drops the previous one, so only the
        // current item's changes reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that item changed; requestRebind then schedules
        // executeBindings to read the new item.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.UAOPDFViewerViewModel) object, fieldId);
            case 1 :
                // Field 1 is whichever isPdfViewer LiveData was registered during the last
                // executeBindings.
                return onChangeItemIsPdfViewer((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.UAOPDFViewerViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsPdfViewer(MutableLiveData<java.lang.Boolean> ItemIsPdfViewer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemIsPdfViewerGet = false;
        com.cynolin.uao.viewmodel.UAOPDFViewerViewModel item = mItem;
        LiveData<java.lang.Boolean> itemIsPdfViewer = null;
        int itemIsPdfViewerViewVISIBLEViewGONE = 0;

        // A change to the item, to isPdfViewer, or a full invalidation each force the visibility
        // to be recomputed.
        if ((dirtyFlags & 0x7L) != 0) {

                if (item != null) {
                    // read item.isPdfViewer
                    itemIsPdfViewer = item.isPdfViewer;
                }
                // Re-points field 1 at the current item's LiveData; with a null item this passes
                // null and drops the earlier observation.
                updateLiveDataRegistration(1, itemIsPdfViewer);

                // safeUnbox turns a null value into false, so a missing item, a missing LiveData
                // or an unset value all end up hiding the view.
                if (itemIsPdfViewer != null) {
                    // read item.isPdfViewer.getValue()
                    itemIsPdfViewerGet = androidx.databinding.ViewDataBinding.safeUnbox(itemIsPdfViewer.getValue());
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(itemIsPdfViewerGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // isPdfViewer ? 0 : View.GONE
            itemIsPdfViewerViewVISIBLEViewGONE = ((itemIsPdfViewerGet) ? (0) : (android.view.View.GONE));
        }
        // Only the full-invalidation bit attaches listeners; later item changes need no new ones,
        // because the callbacks read mItem when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivClose.setOnClickListener(mCallback132);
            this.ivNext.setOnClickListener(mCallback133);
            this.submitPdf.setOnClickListener(mCallback134);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, isPdfViewer holding true gives 0 (VISIBLE), while false or null gives
            // View.GONE.
            this.mboundView1.setVisibility(itemIsPdfViewerViewVISIBLEViewGONE);
        }
        // The included toolbar is rebound last, in the same pass.
        executeBindingsOn(mboundView0);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // Reads mItem at click time, so a click with no item set does nothing; the other
                // two cases follow the same rule.
                UAOPDFViewerViewModel item = mItem;
                if (item != null) {
                    item.cancelPic();
                }
                break;
            }
            case 2: {
                UAOPDFViewerViewModel item = mItem;
                if (item != null) {
                    item.selectPic();
                }
                break;
            }
            case 3: {
                UAOPDFViewerViewModel item = mItem;
                if (item != null) {
                    item.onSubmit();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.isPdfViewer
        flag 2 (0x4L): null
        flag 3 (0x8L): !item.isPdfViewer.getValue()
        flag 4 (0x10L): item.isPdfViewer.getValue()
    flag mapping end*/
}
