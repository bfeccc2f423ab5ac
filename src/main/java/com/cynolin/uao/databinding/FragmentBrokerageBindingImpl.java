/*
 * Binds a BrokerageViewModel to the brokerage fragment's views. The binding observes the view
 * model and six of its LiveData fields, and each change sets one bit in mDirtyFlags. On the next
 * rebind, executeBindings reads current values and pushes only the affected visibilities, texts,
 * spinner entries and spinner selection into the views. The tariff spinner works both ways: the
 * selection listener writes the chosen TagData into item.dpTariff, and executeBindings maps
 * dpTariff back to a position. Four clickable views share one dispatcher, keyed by ids 1 to 4,
 * that calls the matching view model action.
 */
package com.cynolin.uao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.viewmodel.BrokerageViewModel;

import java.util.List;

/**
 * Implements the click Listener so that the four OnClickListener objects built in the constructor
 * route their clicks back into _internalCallbackOnClick, with the id each was created with.
 */
public class FragmentBrokerageBindingImpl extends FragmentBrokerageBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have no bound expressions but still need fields to the slots 18 to 20
     * of the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Runs when the spinner's selection changes, either because the user picked an item or because
     * the selection was set in code, and copies that position back into the view model.
     */
    private InverseBindingListener mboundView3androidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The position is read before mItem is copied to a local, so a concurrent setItem
            // cannot swap the view model between the null check and the write.
            int selectedItemPosition = mboundView3.getSelectedItemPosition();
            // localize variables for thread safety
            // item
            BrokerageViewModel item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.dpTariff
            MutableLiveData<TagData> itemDpTariff = null;
            // item.getDpTariffList
            List<TagData> itemDpTariffList = null;
            // item.dpTariff != null
            boolean itemDpTariffJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            // When the item or its dpTariff is null, the user's selection is dropped and nothing
            // is written.
            if (itemJavaLangObjectNull) {


                itemDpTariff = item.dpTariff;
                itemDpTariffJavaLangObjectNull = (itemDpTariff) != (null);
                if (itemDpTariffJavaLangObjectNull) {


                    itemDpTariffList = item.getDpTariffList();

                    // Converter.toItem turns the position into the list entry. Setting dpTariff
                    // notifies the observer in slot 2, which marks bit 0x4 so executeBindings
                    // recomputes the selection from the new value.
                    item.dpTariff.setValue(Converter.toItem(itemDpTariffList, selectedItemPosition));
                }
            }
        }
    };
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each view field holds the bindings array entry with the same index, so mboundView3 is
     * bindings[3].
     */
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.LinearLayout mboundView12;
    private final android.widget.TextView mboundView13;
    private final android.widget.LinearLayout mboundView14;
    private final android.widget.TextView mboundView15;
    /**
     * Clicks on this button go to callback id 3, which calls onSkipStage. It is visible only while
     * isEditable is false.
     */
    private final com.google.android.material.button.MaterialButton mboundView16;
    /**
     * Clicks on this button go to callback id 4, which calls onSubmit. It is visible only while
     * isEditable is true.
     */
    private final com.google.android.material.button.MaterialButton mboundView17;
    private final android.widget.LinearLayout mboundView2;
    /**
     * Spinner whose entries are item.getDpTariffList() and whose selection follows item.dpTariff
     * in both directions.
     */
    private final androidx.appcompat.widget.AppCompatSpinner mboundView3;
    /**
     * Click target for callback id 1 (productDetail); mboundView5 is the target for id 2
     * (termsNCond).
     */
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    /**
     * The number each listener is built with in the constructor becomes the sourceId that
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback22;
    // 0x1L: item
    // 0x2L: item.isEditable
    // 0x4L: item.dpTariff
    // 0x8L: item.payment
    // 0x10L: item.productFee
    // 0x20L: item.selectedProductName
    // 0x40L: item.isProductFree
    // 0x80L: invalidate all
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Indices 18 to 20 here must match the casts of bindings[18] to bindings[20] passed to the
        // superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.cynolin.uao.R.id.body_layout, 18);
        sViewsWithIds.put(com.cynolin.uao.R.id.cut_txt, 19);
        sViewsWithIds.put(com.cynolin.uao.R.id.recycler_plans, 20);
    }

    /**
     * mapBindings walks the view tree under root and returns an array of 21 views, which the
     * private constructor then unpacks.
     */
    public FragmentBrokerageBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the view count: indices 0 to 17 are bound views, 18 to 20 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FragmentBrokerageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observation slots, 0 to 6, that onFieldChange switches on. A
        // layout whose views do not match these types fails here with a ClassCastException.
        super(bindingComponent, root, 7
                , (androidx.cardview.widget.CardView) bindings[18]
                , (android.widget.TextView) bindings[19]
                , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, leaving the view with no tag.
        // The same step follows every bound view below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.google.android.material.button.MaterialButton) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (com.google.android.material.button.MaterialButton) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatSpinner) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Links root to this binding, so the binding can later be looked up from the root view.
        setRootTag(root);
        // listeners
        mCallback23 = new com.cynolin.uao.generated.callback.OnClickListener(this, 4);
        mCallback21 = new com.cynolin.uao.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        mCallback22 = new com.cynolin.uao.generated.callback.OnClickListener(this, 3);
        // The first rebind then runs every section of executeBindings, including the one-time
        // listener setup that only runs under bit 0x80.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x80, rather than ORing it in, is enough because every mask that
            // executeBindings tests contains 0x80. Every section therefore runs, including the DSA
            // check and the click listeners.
            mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including a lone 0x80 after invalidateAll, means executeBindings has work
        // left.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.item is accepted. Any other id returns false so the caller knows this layout has
        // no such variable. A value of the wrong type throws ClassCastException in the cast.
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.BrokerageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.cynolin.uao.viewmodel.BrokerageViewModel Item) {
        // Slot 0 observes the new view model and drops the old one. A null Item only clears the
        // observation.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is part of every mask except the DSA-only 0x80 check, so replacing the item
            // refreshes all item-dependent views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration or updateLiveDataRegistration: 0 is
        // item, then 1 isEditable, 2 dpTariff, 3 payment, 4 productFee, 5 selectedProductName and
        // 6 isProductFree. Returning true tells the base class to schedule a rebind; unknown slots
        // return false.
        switch (localFieldId) {
            case 0:
                return onChangeItem((com.cynolin.uao.viewmodel.BrokerageViewModel) object, fieldId);
            case 1:
                return onChangeItemIsEditable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangeItemDpTariff((androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.TagData>) object, fieldId);
            case 3:
                return onChangeItemPayment((androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.ApplicationPayment>) object, fieldId);
            case 4:
                return onChangeItemProductFee((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5:
                return onChangeItemSelectedProductName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6:
                return onChangeItemIsProductFree((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(com.cynolin.uao.viewmodel.BrokerageViewModel Item, int fieldId) {
        // Only a BR._all notification marks the item dirty. A notification for one named property
        // returns false and leaves the views as they are.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The handlers from here to onChangeItemIsProductFree share this pattern, each setting the bit
     * that matches its slot, from 0x2 to 0x40.
     */
    private boolean onChangeItemIsEditable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemIsEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemDpTariff(androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.TagData> ItemDpTariff, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemPayment(androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.ApplicationPayment> ItemPayment, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemProductFee(androidx.lifecycle.MutableLiveData<java.lang.String> ItemProductFee, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemSelectedProductName(androidx.lifecycle.MutableLiveData<java.lang.String> ItemSelectedProductName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemIsProductFree(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemIsProductFree, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. It first computes every needed value into locals, guarded by masks of
     * the dirty bits, and then writes only the views whose masks match. A mask such as 0x83 means
     * the item, isEditable or a full invalidate changed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the same lock the change handlers use. A change
        // that arrives while this method runs sets a fresh bit and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        double itemPaymentApplicationFee = 0.0;
        int itemIsTabViewVISIBLEViewGONE = 0;
        java.util.List<com.cynolin.uao.model.TagData> itemDpTariffList = null;
        java.lang.String itemSelectedProductNameGetValue = null;
        boolean itemIsProductFree = false;
        int itemIsEditableViewGONEViewVISIBLE = 0;
        java.lang.String itemProductFeeGetValue = null;
        java.lang.String itemIsProductFreeStringSelectedProductItemStringProductFee = null;
        int itemIsProductFreeViewGONEViewVISIBLE = 0;
        int itemDpTariffInt = 0;
        boolean itemIsTab = false;
        java.lang.String itemPaymentStatusText = null;
        // With a null item every local keeps its default: visibilities come from false, strings
        // are null, amounts are 0.0 and the spinner gets a null list.
        com.cynolin.uao.viewmodel.BrokerageViewModel item = mItem;
        double itemPaymentAmount = 0.0;
        androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.TagData> itemDpTariff1 = null;
        com.cynolin.uao.model.TagData itemDpTariffGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> itemIsEditable = null;
        java.lang.Boolean itemIsEditableGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemProductFee = null;
        androidx.lifecycle.MutableLiveData<com.cynolin.uao.model.ApplicationPayment> itemPayment = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemSelectedProductName = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> itemIsProductFree1 = null;
        java.lang.Boolean itemIsProductFreeGetValue = null;
        com.cynolin.uao.model.ApplicationPayment itemPaymentGetValue = null;
        boolean itemPaymentJavaLangObjectNull = false;
        java.lang.String itemIsProductFreeStringYouSelectStringPaymentSummary = null;
        int itemIsEditableViewVISIBLEViewGONE = 0;
        boolean itemIsEditable1 = false;
        boolean configsIsDSA = false;
        int configsIsDSAViewVISIBLEViewGONE = 0;
        java.lang.String itemProductFeeTagTextItemProductFeeGetValue = null;

        if ((dirtyFlags & 0xffL) != 0) {

            // isTab is a plain field with no observation slot, so it is re-read only when the item
            // is replaced or everything is invalidated.
            if ((dirtyFlags & 0x81L) != 0) {

                if (item != null) {
                    // read item.isTab
                    itemIsTab = item.isTab;
                }
                if ((dirtyFlags & 0x81L) != 0) {
                    if (itemIsTab) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }


                // read item.isTab ? View.VISIBLE : View.GONE
                itemIsTabViewVISIBLEViewGONE = ((itemIsTab) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Runs for the item (0x1), isEditable (0x2) or a full invalidate (0x80).
            if ((dirtyFlags & 0x83L) != 0) {

                if (item != null) {
                    // read item.isEditable
                    itemIsEditable = item.isEditable;
                }
                // Moves slot 1 to the current isEditable LiveData. A null value leaves the slot
                // with nothing to observe.
                updateLiveDataRegistration(1, itemIsEditable);


                if (itemIsEditable != null) {
                    // read item.isEditable.getValue()
                    itemIsEditableGetValue = itemIsEditable.getValue();
                }


                // read safeUnbox(item.isEditable.getValue())
                itemIsEditable1 = androidx.databinding.ViewDataBinding.safeUnbox(itemIsEditableGetValue);
                if ((dirtyFlags & 0x83L) != 0) {
                    if (itemIsEditable1) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                    }
                }


                // read item.isEditable.getValue() ? View.GONE : View.VISIBLE
                itemIsEditableViewGONEViewVISIBLE = ((itemIsEditable1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read item.isEditable.getValue() ? View.VISIBLE : View.GONE
                itemIsEditableViewVISIBLEViewGONE = ((itemIsEditable1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Both the tariff list and the current tariff are read here, so bit 0x4 alone still
            // yields a position computed against the item's list.
            if ((dirtyFlags & 0x85L) != 0) {

                if (item != null) {
                    // read item.dpTariff
                    itemDpTariff1 = item.dpTariff;
                    // read item.getDpTariffList()
                    itemDpTariffList = item.getDpTariffList();
                }
                updateLiveDataRegistration(2, itemDpTariff1);


                if (itemDpTariff1 != null) {
                    // read item.dpTariff.getValue()
                    itemDpTariffGetValue = itemDpTariff1.getValue();
                }


                // read Converter.toInt(item.getDpTariffList(), item.dpTariff.getValue())
                itemDpTariffInt = Converter.toInt(itemDpTariffList, itemDpTariffGetValue);
            }

            // Runs for the item, payment (0x8) or a full invalidate.
            if ((dirtyFlags & 0x89L) != 0) {

                if (item != null) {
                    // read item.payment
                    itemPayment = item.payment;
                }
                updateLiveDataRegistration(3, itemPayment);


                if (itemPayment != null) {
                    // read item.payment.getValue()
                    itemPaymentGetValue = itemPayment.getValue();
                }


                // read item.payment.getValue() != null
                itemPaymentJavaLangObjectNull = (itemPaymentGetValue) != (null);
                // With no payment value the fee and amount stay 0.0 and the status text stays
                // null.
                if (itemPaymentJavaLangObjectNull) {

                    // read item.payment.getValue().getAmount()
                    itemPaymentAmount = itemPaymentGetValue.getAmount();


                    // read item.payment.getValue().getStatusText()
                    itemPaymentStatusText = itemPaymentGetValue.getStatusText();


                    // read item.payment.getValue().getApplicationFee()
                    itemPaymentApplicationFee = itemPaymentGetValue.getApplicationFee();
                }
            }

            // The 0xf1 mask covers the item, productFee (0x10), selectedProductName (0x20),
            // isProductFree (0x40) and a full invalidate, because the text in mboundView9 depends
            // on all of them.
            if ((dirtyFlags & 0xf1L) != 0) {

                if (item != null) {
                    // read item.isProductFree
                    itemIsProductFree1 = item.isProductFree;
                }
                updateLiveDataRegistration(6, itemIsProductFree1);


                if (itemIsProductFree1 != null) {
                    // read item.isProductFree.getValue()
                    itemIsProductFreeGetValue = itemIsProductFree1.getValue();
                }


                // read safeUnbox(item.isProductFree.getValue())
                itemIsProductFree = androidx.databinding.ViewDataBinding.safeUnbox(itemIsProductFreeGetValue);
                // The 0xc1 mask leaves out the fee and name bits: those values do not affect the
                // headings or visibilities, so a change to them alone skips this work.
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (itemIsProductFree) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0xf1L) != 0) {
                    if (itemIsProductFree) {
                        // Bit 0x2000 makes the selectedProductName section below run. That section
                        // reads the name when the product is free.
                        dirtyFlags |= 0x2000L;
                    }
                    else {
                        // Bit 0x1000 makes the productFee section below run. That section reads
                        // the fee when the product is not free.
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0xc1L) != 0) {

                    // read item.isProductFree.getValue() ? @string/lang_product : @string/lang_product_fee
                    itemIsProductFreeStringSelectedProductItemStringProductFee = ((itemIsProductFree) ? (mboundView8.getResources().getString(R.string.lang_product)) : (mboundView8.getResources().getString(R.string.lang_product_fee)));


                    // read item.isProductFree.getValue() ? View.GONE : View.VISIBLE
                    itemIsProductFreeViewGONEViewVISIBLE = ((itemIsProductFree) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                    // read item.isProductFree.getValue() ? @string/lang_you_select : @string/lang_payment_summary
                    itemIsProductFreeStringYouSelectStringPaymentSummary = ((itemIsProductFree) ? (mboundView7.getResources().getString(R.string.lang_you_select)) : (mboundView7.getResources().getString(R.string.lang_payment_summary)));
                }
            }
        }
        // The DSA setting is read from the DIY singleton only under 0x80, so mboundView6's
        // visibility changes only after invalidateAll.
        if ((dirtyFlags & 0x80L) != 0) {
            // read DIY.getInstance().isDSA()
            configsIsDSA = DIY.getInstance().isDSA();

            if ((dirtyFlags & 0x80L) != 0) {
                if (configsIsDSA) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }


            // read DIY.getInstance().isDSA() ? View.VISIBLE : View.GONE
            configsIsDSAViewVISIBLEViewGONE = ((configsIsDSA) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Observes and reads productFee only in the non-free case. For example, isProductFree
        // false sets 0x1000, slot 4 follows item.productFee, and its value becomes mboundView9's
        // text.
        if ((dirtyFlags & 0x1000L) != 0) {

            if (item != null) {
                // read item.productFee
                itemProductFee = item.productFee;
            }
            updateLiveDataRegistration(4, itemProductFee);


            if (itemProductFee != null) {
                // read item.productFee.getValue()
                itemProductFeeGetValue = itemProductFee.getValue();
            }
        }
        // Observes and reads selectedProductName only in the free case, through slot 5.
        if ((dirtyFlags & 0x2000L) != 0) {

            if (item != null) {
                // read item.selectedProductName
                itemSelectedProductName = item.selectedProductName;
            }
            updateLiveDataRegistration(5, itemSelectedProductName);


            if (itemSelectedProductName != null) {
                // read item.selectedProductName.getValue()
                itemSelectedProductNameGetValue = itemSelectedProductName.getValue();
            }
        }

        // Picks the text for mboundView9. For example, with isProductFree true and
        // selectedProductName "X", mboundView9 shows "X" whatever productFee holds.
        if ((dirtyFlags & 0xf1L) != 0) {

            // read item.isProductFree.getValue() ? item.selectedProductName.getValue() : item.productFee.getValue()
            itemProductFeeTagTextItemProductFeeGetValue = ((itemIsProductFree) ? (itemSelectedProductNameGetValue) : (itemProductFeeGetValue));
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {

            // Listeners never change between passes, so they are attached only when everything is
            // invalidated.
            this.mboundView16.setOnClickListener(mCallback22);
            this.mboundView17.setOnClickListener(mCallback23);
            // Registers the inverse listener on the spinner, which carries user selections back
            // into item.dpTariff.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.mboundView3, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, mboundView3androidSelectedItemPositionAttrChanged);
            this.mboundView4.setOnClickListener(mCallback20);
            this.mboundView5.setOnClickListener(mCallback21);
            this.mboundView6.setVisibility(configsIsDSAViewVISIBLEViewGONE);

        }
        // isEditable switches between the two sets of views, showing mboundView1 and mboundView17
        // while editable and mboundView16 otherwise.
        if ((dirtyFlags & 0x83L) != 0) {

            this.mboundView1.setVisibility(itemIsEditableViewVISIBLEViewGONE);
            this.mboundView16.setVisibility(itemIsEditableViewGONEViewVISIBLE);
            this.mboundView17.setVisibility(itemIsEditableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.mboundView10.setVisibility(itemIsProductFreeViewGONEViewVISIBLE);
            this.mboundView12.setVisibility(itemIsProductFreeViewGONEViewVISIBLE);
            this.mboundView14.setVisibility(itemIsProductFreeViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, itemIsProductFreeStringYouSelectStringPaymentSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, itemIsProductFreeStringSelectedProductItemStringProductFee);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            this.mboundView2.setVisibility(itemIsTabViewVISIBLEViewGONE);
            // Whenever 0x81 matches, 0x85 also matched above, so itemDpTariffList has already been
            // loaded here.
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.mboundView3, itemDpTariffList);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // The application fee and the amount are shown through CommonViewModel.setTextInDouble
            // rather than as plain text.
            com.cynolin.uao.mvvm.CommonViewModel.setTextInDouble(this.mboundView11, itemPaymentApplicationFee);
            com.cynolin.uao.mvvm.CommonViewModel.setTextInDouble(this.mboundView13, itemPaymentAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, itemPaymentStatusText);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            // Runs after setEntries above, so the position is applied to the list just set and not
            // to the old one.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.mboundView3, itemDpTariffInt);
        }
        if ((dirtyFlags & 0xf1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, itemProductFeeTagTextItemProductFeeGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.cynolin.uao.viewmodel.BrokerageViewModel item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;



        // sourceId is the id each OnClickListener was built with. Each case re-reads mItem and
        // ignores the click while the item is null. Ids other than 1 to 4 do nothing.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // item != null
                itemJavaLangObjectNull = false;
                // item
                item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.onSubmit();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // item != null
                itemJavaLangObjectNull = false;
                // item
                item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.termsNCond();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // item != null
                itemJavaLangObjectNull = false;
                // item
                item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.productDetail();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // item != null
                itemJavaLangObjectNull = false;
                // item
                item = mItem;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.onSkipStage();
                }
                break;
            }
        }
    }

}
