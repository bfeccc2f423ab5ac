/*
 * Fills four text views of an account application row from the bound AccountApplication. setItem
 * stores the item, marks bit 1 dirty and requests a rebind, while invalidateAll marks bit 2.
 * executeBindings reacts to either bit, walks from item through customer and partyPerson to the
 * name with a null check at each step, and builds the lead title. It then writes name, lead title,
 * reference number and UIN to slots 1 to 4.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.User;

public class ListItemAccountApplicationBindingImpl extends ListItemAccountApplicationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id map for slots 5 to 8; slots 1 to 4 have no entry and are found by their layout tags
     * instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 5);
        sViewsWithIds.put(R.id.modified_on, 6);
        sViewsWithIds.put(R.id.layout_details, 7);
        sViewsWithIds.put(R.id.status, 8);
    }

    private long mDirtyFlags;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;

    public ListItemAccountApplicationBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the card root at 0, the four text views at 1 to 4, and the id-mapped views at 5
        // to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ListItemAccountApplicationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (CardView) bindings[0],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[8]
        );
        this.mDirtyFlags = -1;
        this.cardAcApplication.setTag(null);
        this.mboundView1 = ((TextView) bindings[1]);
        this.mboundView1.setTag(null);
        this.mboundView2 = ((TextView) bindings[2]);
        this.mboundView2.setTag(null);
        this.mboundView3 = ((TextView) bindings[3]);
        this.mboundView3.setTag(null);
        this.mboundView4 = ((TextView) bindings[4]);
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks everything stale and bit 1 is set by setItem; executeBindings recomputes
            // on either.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            // The cast throws ClassCastException if an object that is not an AccountApplication is
            // passed under BR.item.
            setItem((com.cynolin.uao.model.AccountApplication) variable);
        }
        else {
            // Any other id is refused, telling the caller this binding has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.cynolin.uao.model.AccountApplication Item) {
        // The field is written before the flag, so the rebind that the flag triggers reads the new
        // item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets property listeners on this binding see that item changed.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset under the lock: a setItem racing with this pass sets bit 1 again
            // and gets its own rebind.
            mDirtyFlags = 0;
        }
        @Nullable AccountApplication item = mItem;
        @Nullable PartyPerson itemCustomerPartyPerson = null;
        @Nullable String itemReferenceNo = null;
        @Nullable String itemUIN = null;
        @Nullable User itemCustomer = null;
        @Nullable String itemCustomerPartyPersonName = null;
        @Nullable String itemTalismaLeadID = null;
        @Nullable String leadTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null item leaves every value null, but the texts are still written, so old text is
            // replaced rather than left behind.
            if (item != null) {
                // read item.referenceNo
                itemReferenceNo = item.getReferenceNo();
                // read item.UIN
                itemUIN = item.getUIN();
                // read item.talismaLeadID
                itemTalismaLeadID = item.getTalismaLeadID();
                // read item.customer
                itemCustomer = item.getCustomer();
            }


            // read ("Lead (") + (item.talismaLeadID) + (")")
            leadTitle = ("Lead (") + (itemTalismaLeadID) + (")");


            if (itemCustomer != null) {
                // read item.customer.partyPerson
                itemCustomerPartyPerson = itemCustomer.getPartyPerson();
            }


            // Reached with itemCustomerPartyPerson still null when item, customer or partyPerson
            // is missing, which leaves the name null.
            if (itemCustomerPartyPerson != null) {
                // read item.customer.partyPerson.name
                itemCustomerPartyPersonName = itemCustomerPartyPerson.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            {
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemCustomerPartyPersonName);
                    // leadTitle is never null, because string concatenation turns a null
                    // talismaLeadID into "null": an ID of 42 shows "Lead (42)", and no ID shows
                    // "Lead (null)".
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, leadTitle);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemReferenceNo);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemUIN);
            }
        }
    }
}
