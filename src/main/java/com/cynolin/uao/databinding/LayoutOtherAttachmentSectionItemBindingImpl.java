/*
 * Fills one attachment row from an OtherAttachmentModel by showing the name of its Document in the
 * title text. The constructor resolves five view slots, passes four to the parent and keeps the
 * root LinearLayout locally, then invalidates so a first bind is scheduled. setItem sets bit 0x1
 * and requests a rebind. executeBindings clears the flags under the lock and follows item to
 * document to name, allowing null at each step. No model fields are observed, so a changed
 * document name needs another setItem call before it shows.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.OtherAttachmentModel;
import com.google.android.material.button.MaterialButton;

public class LayoutOtherAttachmentSectionItemBindingImpl extends LayoutOtherAttachmentSectionItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // documents, imageview_document and button_remove are found by id into slots 2 to 4. Slot
        // 0 holds the root and slot 1 the title, and those two are found without an id.
        sViewsWithIds.put(R.id.documents, 2);
        sViewsWithIds.put(R.id.imageview_document, 3);
        sViewsWithIds.put(R.id.button_remove, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LayoutOtherAttachmentSectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length and covers slots 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutOtherAttachmentSectionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[4]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root and the title were located through tags, so only their tags are cleared.
        this.mboundView0.setTag(null);
        this.textviewTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks everything dirty. Together with the item bit 0x1, it is caught by
                // the 0x3 mask in executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id other than BR.item returns false and leaves the binding unchanged.
        if (BR.item == variableId) {
            setItem((OtherAttachmentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable OtherAttachmentModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.item are notified before the rebind is scheduled; the views are not
        // updated on this call.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags inside the lock lets a setItem made during binding set new bits
            // and cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemAttachmentName = null;
        OtherAttachmentModel item = mItem;
        Document itemAttachment = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Both a null item and a model without a document leave itemAttachmentName null.
                // The title is then cleared instead of keeping earlier text.
                if (item != null) {
                    // read item.document
                    itemAttachment = item.getDocument();
                }


                if (itemAttachment != null) {
                    // read item.document.name
                    itemAttachmentName = itemAttachment.getName();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a document named "invoice.pdf" shows that text, while a null name sets
            // empty text.
            TextViewBindingAdapter.setText(this.textviewTitle, itemAttachmentName);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
