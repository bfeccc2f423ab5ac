/*
 * Binds one AttachmentSectionModel to the attachment section layout. It puts the model's title,
 * description and hint into text views, and turns its allowAdd and showAttachment flags into
 * visibility and clickability. The constructor maps the inflated view tree into a ten-slot array,
 * passes the id-bearing views to the parent class, and calls invalidateAll so a first bind is
 * scheduled. setItem and setVariable store the model, set dirty bit 0x1 and request a rebind.
 * executeBindings then takes and clears the dirty flags under the object lock, reads the model
 * once and writes every bound view. onFieldChange returns false, so changes inside the model are
 * not observed; only a new setItem or invalidateAll refreshes the views.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.model.AttachmentSectionModel;
import com.google.android.material.button.MaterialButton;

public class LayoutOtherAttachmentSectionBindingImpl extends LayoutOtherAttachmentSectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array: layoutItem goes to slot 8 and
        // layout_add_attachment to slot 9. The other slots, 0 to 7, are filled by mapBindings from
        // the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutItem, 8);
        sViewsWithIds.put(R.id.layout_add_attachment, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView6;
    @NonNull
    private final TextView mboundView7;

    public LayoutOtherAttachmentSectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the length of the bindings array and must cover the highest slot, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutOtherAttachmentSectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which agrees with onFieldChange returning
        // false. The casts must follow the parent constructor's parameter order. Slots 8 and 9
        // reach the parent but are never written during binding.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (MaterialButton) bindings[3]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[8]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[5]
            );
        // The tags were only needed so mapBindings could find these views, so they are cleared
        // once the references are held.
        this.ItemAttachment.setTag(null);
        this.attachment.setTag(null);
        this.buttonAddFile.setTag(null);
        this.itemTitle.setTag(null);
        // Slots 6 and 7 are bound but have no id, so their references live only in this class.
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.relativeLayoutItem.setTag(null);
        this.textViewattachmentTitle.setTag(null);
        // Associates the root view with this binding so DataBindingUtil can look it up from the
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is dirty. executeBindings tests mask 0x3, so either
                // this bit or the item bit 0x1 triggers a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones, so this stays true until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.item is accepted; any other id returns false and changes nothing. A value that
        // is not an AttachmentSectionModel fails the cast with ClassCastException.
        if (BR.item == variableId) {
            setItem((AttachmentSectionModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable AttachmentSectionModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the item property are told first. The rebind is then scheduled rather than
        // run on this call.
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
            // Taking and zeroing the flags under the lock means a setItem that arrives mid-bind
            // sets a fresh bit and causes another pass, so the update is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemHint = null;
        java.lang.String itemTitle = null;
        java.lang.String itemDescription = null;
        int buttonAddFileVisibility = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE1 = 0;
        int javaLangStringItemHintLength = 0;
        boolean javaLangStringItemHintLengthEq0 = false;
        int androidxDatabindingViewDataBindingSafeUnboxJavaLangStringItemHintLengthEq0ViewGONEViewVISIBLE = 0;
        boolean itemAllowAdd = false;
        boolean itemShowAttachment = false;

        AttachmentSectionModel item = mItem;


        if ((dirtyFlags & 0x3L) != 0) {



                // When item is null, all three strings stay null and both flags stay false. The
                // texts are cleared, the add button is INVISIBLE and the row is not clickable.
                // mboundView6 is GONE, attachment is VISIBLE, and the hint view is GONE because a
                // null hint counts as length 0.
                if (item != null) {
                    // read item.hint
                    itemHint = item.getHint();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.description
                    itemDescription = item.getDescription();
                    // read item.allowAdd
                    itemAllowAdd = item.isAllowAdd();
                    // read item.showAttachment
                    itemShowAttachment = item.isShowAttachment();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemAllowAdd) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemShowAttachment) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read item.hint.length(), 0 when there is no hint
                javaLangStringItemHintLength = ((itemHint != null) ? (itemHint.length()) : (0));

                // read item.allowAdd ? View.VISIBLE : View.INVISIBLE
                buttonAddFileVisibility = ((itemAllowAdd) ? (View.VISIBLE) : (View.INVISIBLE));


                // read item.showAttachment ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE = ((itemShowAttachment) ? (View.VISIBLE) : (View.GONE));


                // read item.showAttachment ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE1 = ((itemShowAttachment) ? (View.GONE) : (View.VISIBLE));







                // read (item.hint.length()) == (0)
                javaLangStringItemHintLengthEq0 = (javaLangStringItemHintLength) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(javaLangStringItemHintLengthEq0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read (item.hint.length()) == (0) ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxJavaLangStringItemHintLengthEq0ViewGONEViewVISIBLE = ((javaLangStringItemHintLengthEq0) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // attachment and mboundView6 get opposite visibilities from showAttachment. True shows
            // mboundView6 and makes attachment GONE; false does the reverse.
            this.attachment.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE1);
            // When allowAdd is false the button is INVISIBLE, not GONE, so it still takes up its
            // space. The same flag decides whether relativeLayoutItem is clickable.
            this.buttonAddFile.setVisibility(buttonAddFileVisibility);
            TextViewBindingAdapter.setText(this.itemTitle, itemTitle);
            this.mboundView6.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemShowAttachmentViewVISIBLEViewGONE);
            // A hint of "Max 5 MB" has length 8, so mboundView7 shows it VISIBLE. A null or empty
            // hint gives length 0, and the view becomes GONE.
            TextViewBindingAdapter.setText(this.mboundView7, itemHint);
            this.mboundView7.setVisibility(androidxDatabindingViewDataBindingSafeUnboxJavaLangStringItemHintLengthEq0ViewGONEViewVISIBLE);
            this.relativeLayoutItem.setClickable(itemAllowAdd);
            // The model's description, not its title, goes into textViewattachmentTitle. The title
            // goes into itemTitle above.
            TextViewBindingAdapter.setText(this.textViewattachmentTitle, itemDescription);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
