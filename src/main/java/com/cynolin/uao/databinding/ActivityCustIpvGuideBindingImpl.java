/*
 * Binds the customer IPV guide screen to a CustIPVGuideViewModel, and the view model's only effect
 * on screen is a click route. On a full invalidation, executeBindings attaches one listener to the
 * AppCompatButton at binding index 2. A click on that button calls onProceedClick on whichever
 * view model is current at click time. Setting or changing the item only marks a dirty bit, and no
 * view reads from it.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.viewmodel.CustIPVGuideViewModel;

public class ActivityCustIpvGuideBindingImpl extends ActivityCustIpvGuideBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // There are no includes; container and lv_stpes have ids but no expressions, so they get
        // slots 3 and 4 of the 5-slot array that mapBindings fills.
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.lv_stpes, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final AppCompatButton mboundView2;
    // variables
    @Nullable
    private final View.OnClickListener mCallback113;

    public ActivityCustIpvGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCustIpvGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the item, which setItem observes under id 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[3]
            , (ExpandableListView) bindings[4]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatButton) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback113 = new OnClickListener(this, 1);
        // Marks everything dirty, so the first pass attaches the button listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit, and it is the only bit executeBindings acts
                // on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((CustIPVGuideViewModel) value);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable CustIPVGuideViewModel Item) {
        // Observing the item under local field 0 lets its whole-object notices set 0x1. No binding
        // reads that bit, so such a notice causes a rebind pass that changes no view.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((CustIPVGuideViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(CustIPVGuideViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /* flag mapping
        0x1L: item, 0x2L: all
    */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation (0x2) reaches the listener call; an item change (0x1) alone
        // just clears the flags and leaves the views as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView2.setOnClickListener(mCallback113);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // item
        CustIPVGuideViewModel Item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        // The item is read at click time, so a click before setItem, or after the item is set to
        // null, is ignored.
        itemJavaLangObjectNull = (Item) != (null);
        if (itemJavaLangObjectNull) {
            Item.onProceedClick();
        }
    }

    /**
     * Starts with all bits set, which the constructor's invalidateAll replaces with 0x2.
     */
    private long mDirtyFlags = -1L;
}
