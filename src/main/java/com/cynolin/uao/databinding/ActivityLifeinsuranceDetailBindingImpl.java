/*
 * Binds a life-insurance detail form to a LifeInsuranceDetailViewModel in both directions. Each
 * observable field of the view model is registered in a numbered slot, and when one notifies,
 * onFieldChange sets that slot's bit in mDirtyFlags and a rebind is scheduled. executeBindings
 * then takes and clears the bits, re-reads only the fields whose masks match, and writes text,
 * checked state, visibility, spinner entries and spinner positions into the views. In the other
 * direction, InverseBindingListeners installed on the first pass copy edited text, the checkbox
 * and the spinner selections back into the view model, and the confirm button calls submit.
 * setItem, or setVariable with BR.item, must supply the view model; until then the text views
 * receive null and the checkbox stays unchecked.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cynolin.uao.BR;
import com.cynolin.uao.generated.callback.OnClickListener;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

/**
 * Implements OnClickListener.Listener so the click wrapper built in the constructor can route
 * button clicks back into _internalCallbackOnClick. Each mboundViewN field holds the view at index
 * N of the mapped bindings array, for the views the superclass does not already expose.
 */
public class ActivityLifeinsuranceDetailBindingImpl extends ActivityLifeinsuranceDetailBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts to bind as child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings finds views only through their binding tags and not through id lookups.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root layout at index 0 of the bindings array; the constructor clears its tag and it is not
     * bound further.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The single click wrapper, with source id 1. It is handed to buttonConfirm on the full
     * rebind, and keeping it in a field means the same instance is reused on every pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Two-way text view for policyTerm, refreshed when bit 0x1000 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    /**
     * Two-way text view for premiumPaidByName, refreshed when bit 0x20 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView10;
    /**
     * Two-way text view for premiumPaidByPAN, refreshed when bit 0x400 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView11;
    /**
     * Two-way text view for premium, refreshed when bit 0x4 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    /**
     * Two-way text view for premiumPaymentTerm, refreshed when bit 0x200 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    /**
     * Two-way text view for sumAssured, refreshed when bit 0x40 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView4;
    /**
     * Two-way text view for bankBranch, refreshed when bit 0x800 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView6;
    /**
     * Two-way text view for premiumAmount, refreshed when bit 0x8 is set.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView7;
    /**
     * Two-way checkbox for isPremiumPaidByProposer, refreshed when bit 0x100 is set.
     */
    @NonNull
    private final com.google.android.material.checkbox.MaterialCheckBox mboundView8;
    /**
     * Container whose visibility follows isPremiumPaidByProposer. It is VISIBLE when the value is
     * true, and GONE when it is false or when no view model is set.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * One bit per item that needs re-reading. Bits 0x1 to 0x1000 match observable slots 0 to 12,
     * with 0x2 standing for the view model itself, and 0x2000 means rebind everything. Every read
     * and write happens under synchronized(this). The starting value of -1 is replaced when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Maps the inflated view tree into a 15-slot array, indices 0 to 14, with one slot per tagged
     * view, and passes it to the private constructor.
     */
    public ActivityLifeinsuranceDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Slots 14, 5, 12 and 13 go to the superclass as the confirm button and the three spinners,
     * and the remaining slots become mboundViewN fields. The 13 passed up is the number of
     * observable slots, 0 to 12, that onFieldChange dispatches on.
     */
    private ActivityLifeinsuranceDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13, (com.google.android.material.button.MaterialButton) bindings[14], (android.widget.Spinner) bindings[5], (android.widget.Spinner) bindings[12], (android.widget.Spinner) bindings[13]);
        // Each setTag(null) clears the binding tag the layout used to locate the view, since the
        // reference is now held directly. setRootTag then links the root view to this binding.
        this.buttonConfirm.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (com.google.android.material.textfield.TextInputEditText) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.google.android.material.textfield.TextInputEditText) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.google.android.material.checkbox.MaterialCheckBox) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.spinnerPaymentMethod.setTag(null);
        this.spinnerRelation.setTag(null);
        this.spinnerRenewalPreference.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        // Sets bit 0x2000 and schedules the first executeBindings, which is the only pass that
        // installs listeners. It must come after mCallback12 is assigned, because that pass hands
        // the wrapper to the button.
        invalidateAll();
    }

    /**
     * Assigns 0x2000 rather than OR-ing it in. Every mask tested in executeBindings contains
     * 0x2000, so this single bit makes the next pass re-read every field and rewrite every view,
     * which covers any narrower bits that were pending.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8192L;
        }
        requestRebind();
    }

    /**
     * Reports true whenever any dirty bit is still waiting for executeBindings; this binding has
     * no child bindings to consult.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.item and returns false for any other id, so a caller can tell the variable
     * was not applied. A value of the wrong type under BR.item fails with ClassCastException at
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registers the new view model in slot 1, which moves the listener off any previous one,
     * stores it, sets bit 0x2 and schedules a rebind. Every field block in executeBindings has 0x2
     * in its mask, so swapping the view model re-reads and re-registers all of its fields. Passing
     * null leaves the text views null and the checkbox unchecked.
     */
    @Override
    public void setItem(@Nullable com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item) {
        updateRegistration(1, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Called when the observable registered in slot localFieldId notifies. The case numbers must
     * match the slot numbers passed to updateRegistration in setItem and executeBindings, because
     * each cast depends on that pairing. Returning true marks the binding for a rebind; an unknown
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemRelation((androidx.databinding.ObservableField<com.cynolin.uao.model.TagData>) object, fieldId);
            case 1:
                return onChangeItem((com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel) object, fieldId);
            case 2:
                return onChangeItemPremium((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeItemPremiumAmount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onChangeItemPaymentMethod((androidx.databinding.ObservableField<com.cynolin.uao.model.TagData>) object, fieldId);
            case 5:
                return onChangeItemPremiumPaidByName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6:
                return onChangeItemSumAssured((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7:
                return onChangeItemPremiumRenewalPreference((androidx.databinding.ObservableField<com.cynolin.uao.model.TagData>) object, fieldId);
            case 8:
                return onChangeItemIsPremiumPaidByProposer((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9:
                return onChangeItemPremiumPaymentTerm((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10:
                return onChangeItemPremiumPaidByPAN((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11:
                return onChangeItemBankBranch((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12:
                return onChangeItemPolicyTerm((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Like every handler below, this reacts only to BR._all, which ObservableField.set sends; a
     * notification naming a single property returns false and changes nothing. The relation field
     * sets bit 0x1, which re-reads the relation and repositions spinnerRelation.
     */
    private boolean onChangeItemRelation(androidx.databinding.ObservableField<com.cynolin.uao.model.TagData> ItemRelation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The view model itself maps to bit 0x2. Because every read mask includes 0x2, a whole-object
     * change re-reads every field.
     */
    private boolean onChangeItem(com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 enters the 0x2006 block, which re-reads premium and rewrites mboundView2.
     */
    private boolean onChangeItemPremium(androidx.databinding.ObservableField<java.lang.String> ItemPremium, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 enters the 0x200a block, which rewrites mboundView7.
     */
    private boolean onChangeItemPremiumAmount(androidx.databinding.ObservableField<java.lang.String> ItemPremiumAmount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 enters the 0x2012 block, which moves only the selected position of
     * spinnerPaymentMethod; the spinner's entries are not reloaded for this bit.
     */
    private boolean onChangeItemPaymentMethod(androidx.databinding.ObservableField<com.cynolin.uao.model.TagData> ItemPaymentMethod, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 enters the 0x2022 block, which rewrites mboundView10.
     */
    private boolean onChangeItemPremiumPaidByName(androidx.databinding.ObservableField<java.lang.String> ItemPremiumPaidByName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 enters the 0x2042 block, which rewrites mboundView4.
     */
    private boolean onChangeItemSumAssured(androidx.databinding.ObservableField<java.lang.String> ItemSumAssured, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 enters the 0x2082 block, which repositions spinnerRenewalPreference.
     */
    private boolean onChangeItemPremiumRenewalPreference(androidx.databinding.ObservableField<com.cynolin.uao.model.TagData> ItemPremiumRenewalPreference, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100 enters the 0x2102 block, which updates both the checkbox and the visibility of
     * mboundView9.
     */
    private boolean onChangeItemIsPremiumPaidByProposer(androidx.databinding.ObservableBoolean ItemIsPremiumPaidByProposer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 enters the 0x2202 block, which rewrites mboundView3.
     */
    private boolean onChangeItemPremiumPaymentTerm(androidx.databinding.ObservableField<java.lang.String> ItemPremiumPaymentTerm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 enters the 0x2402 block, which rewrites mboundView11.
     */
    private boolean onChangeItemPremiumPaidByPAN(androidx.databinding.ObservableField<java.lang.String> ItemPremiumPaidByPAN, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800 enters the 0x2802 block, which rewrites mboundView6.
     */
    private boolean onChangeItemBankBranch(androidx.databinding.ObservableField<java.lang.String> ItemBankBranch, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1000 enters the 0x3002 block, which rewrites mboundView1.
     */
    private boolean onChangeItemPolicyTerm(androidx.databinding.ObservableField<java.lang.String> ItemPolicyTerm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each block tests a mask made of its own bit, 0x2 for a replaced view model, and 0x2000 for a
     * full rebind. For example, editing premium sets only 0x4. Since 0x4 & 0x2006 is non-zero,
     * premium is re-read and written to mboundView2, while 0x4 ANDed with 0x2003, 0x2012 and the
     * other masks gives zero, so those blocks are skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the shared flags under the lock. A change that arrives while the views
        // are being written then sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mItem once so that every block in this pass sees the same view model, even if
        // setItem runs in the meantime.
        com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
        java.lang.String itemPremiumGet = null;
        java.lang.String itemPremiumAmountGet = null;
        boolean itemIsPremiumPaidByProposerGet = false;
        java.lang.String itemPolicyTermGet = null;
        java.lang.String itemPremiumPaymentTermGet = null;
        int itemPaymentMethodPosition = 0;
        int itemIsPremiumPaidByProposerViewVISIBLEViewGONE = 0;
        int itemPremiumRenewalPreferencePosition = 0;
        int itemRelationPosition = 0;
        java.lang.String itemBankBranchGet = null;
        java.lang.String itemPremiumPaidByPANGet = null;
        java.lang.String itemPremiumPaidByNameGet = null;
        java.lang.String itemSumAssuredGet = null;
        java.util.List<com.cynolin.uao.model.TagData> ItemPremiumRenewalPreferenceOptions = null;
        java.util.List<com.cynolin.uao.model.TagData> ItemRelationshipOptions = null;
        java.util.List<com.cynolin.uao.model.TagData> ItemPaymentOptions = null;

        // 0x3fff covers every bit from 0x1 through 0x2000, so any pending bit enters the read
        // phase; the write phase below tests the same masks again.
        if ((dirtyFlags & 0x3fffL) != 0) {
            // Reads the relation field and its options list together, because the spinner position
            // is computed from both of them.
            if ((dirtyFlags & 0x2003L) != 0) {
                ObservableField<TagData> ItemRelation = null;
                if (Item != null) {
                    // read item.relation
                    ItemRelation = Item.relation;
                    // read item.relationshipOptions
                    ItemRelationshipOptions = Item.getRelationshipOptions();
                }
                // Re-registers slot 0 on each pass that reaches this point. A replaced relation
                // field gets the listener, and with no view model the slot is set to null.
                updateRegistration(0, ItemRelation);
                // read Converter.toInt(item.relationshipOptions, item.relation.get())
                itemRelationPosition = Converter.toInt(ItemRelationshipOptions, ItemRelation != null ? ItemRelation.get() : null);
            }
            if ((dirtyFlags & 0x2006L) != 0) {
                ObservableField<String> ItemPremium = null;
                if (Item != null) {
                    // read item.premium
                    ItemPremium = Item.premium;
                }
                updateRegistration(2, ItemPremium);
                if (ItemPremium != null) {
                    // read item.premium.get()
                    itemPremiumGet = ItemPremium.get();
                }
            }
            // This is the only place getPaymentOptions is read. The entries step below is
            // triggered by 0x2 or 0x2000, both of which are also in this mask, so the list is
            // always loaded when the entries are reset.
            if ((dirtyFlags & 0x2012L) != 0) {
                ObservableField<TagData> ItemPaymentMethod = null;
                if (Item != null) {
                    // read item.paymentOptions
                    ItemPaymentOptions = Item.getPaymentOptions();
                    // read item.paymentMethod
                    ItemPaymentMethod = Item.paymentMethod;
                }
                updateRegistration(4, ItemPaymentMethod);
                // read Converter.toInt(item.paymentOptions, item.paymentMethod.get())
                itemPaymentMethodPosition = Converter.toInt(ItemPaymentOptions, ItemPaymentMethod != null ? ItemPaymentMethod.get() : null);
            }
            // Slot 3 holds premiumAmount; a null field leaves the text null.
            if ((dirtyFlags & 0x200aL) != 0) {
                ObservableField<String> ItemPremiumAmount = null;
                if (Item != null) {
                    // read item.premiumAmount
                    ItemPremiumAmount = Item.premiumAmount;
                }
                updateRegistration(3, ItemPremiumAmount);
                if (ItemPremiumAmount != null) {
                    // read item.premiumAmount.get()
                    itemPremiumAmountGet = ItemPremiumAmount.get();
                }
            }
            if ((dirtyFlags & 0x2022L) != 0) {
                ObservableField<String> ItemPremiumPaidByName = null;
                if (Item != null) {
                    // read item.premiumPaidByName
                    ItemPremiumPaidByName = Item.premiumPaidByName;
                }
                updateRegistration(5, ItemPremiumPaidByName);
                if (ItemPremiumPaidByName != null) {
                    // read item.premiumPaidByName.get()
                    itemPremiumPaidByNameGet = ItemPremiumPaidByName.get();
                }
            }
            if ((dirtyFlags & 0x2042L) != 0) {
                ObservableField<String> ItemSumAssured = null;
                if (Item != null) {
                    // read item.sumAssured
                    ItemSumAssured = Item.sumAssured;
                }
                updateRegistration(6, ItemSumAssured);
                if (ItemSumAssured != null) {
                    // read item.sumAssured.get()
                    itemSumAssuredGet = ItemSumAssured.get();
                }
            }
            // Loads the renewal options list alongside the selected value, for the same reason as
            // the payment block: both feed the spinner's entries and position.
            if ((dirtyFlags & 0x2082L) != 0) {
                ObservableField<TagData> ItemPremiumRenewalPreference = null;
                if (Item != null) {
                    // read item.premiumRenewalPreference
                    ItemPremiumRenewalPreference = Item.premiumRenewalPreference;
                    // read item.premiumRenewalPreferenceOptions
                    ItemPremiumRenewalPreferenceOptions = Item.getPremiumRenewalPreferenceOptions();
                }
                updateRegistration(7, ItemPremiumRenewalPreference);
                // read Converter.toInt(item.premiumRenewalPreferenceOptions, item.premiumRenewalPreference.get())
                itemPremiumRenewalPreferencePosition = Converter.toInt(ItemPremiumRenewalPreferenceOptions,
                        ItemPremiumRenewalPreference != null ? ItemPremiumRenewalPreference.get() : null);
            }
            // If there is no view model or no field, the value stays false, which gives an
            // unchecked box and a GONE container.
            if ((dirtyFlags & 0x2102L) != 0) {
                ObservableBoolean ItemIsPremiumPaidByProposer = null;
                if (Item != null) {
                    // read item.isPremiumPaidByProposer
                    ItemIsPremiumPaidByProposer = Item.isPremiumPaidByProposer;
                }
                updateRegistration(8, ItemIsPremiumPaidByProposer);
                if (ItemIsPremiumPaidByProposer != null) {
                    // read item.isPremiumPaidByProposer.get()
                    itemIsPremiumPaidByProposerGet = ItemIsPremiumPaidByProposer.get();
                }
                if ((dirtyFlags & 0x2102L) != 0) {
                    if (itemIsPremiumPaidByProposerGet) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // read item.isPremiumPaidByProposer.get() ? View.VISIBLE : View.GONE
                itemIsPremiumPaidByProposerViewVISIBLEViewGONE = (itemIsPremiumPaidByProposerGet) ? View.VISIBLE : View.GONE;
            }
            // Slot 9 holds premiumPaymentTerm, written to mboundView3.
            if ((dirtyFlags & 0x2202L) != 0) {
                ObservableField<String> ItemPremiumPaymentTerm = null;
                if (Item != null) {
                    // read item.premiumPaymentTerm
                    ItemPremiumPaymentTerm = Item.premiumPaymentTerm;
                }
                updateRegistration(9, ItemPremiumPaymentTerm);
                if (ItemPremiumPaymentTerm != null) {
                    // read item.premiumPaymentTerm.get()
                    itemPremiumPaymentTermGet = ItemPremiumPaymentTerm.get();
                }
            }
            // Slot 10 holds premiumPaidByPAN, written to mboundView11.
            if ((dirtyFlags & 0x2402L) != 0) {
                ObservableField<String> ItemPremiumPaidByPAN = null;
                if (Item != null) {
                    // read item.premiumPaidByPAN
                    ItemPremiumPaidByPAN = Item.premiumPaidByPAN;
                }
                updateRegistration(10, ItemPremiumPaidByPAN);
                if (ItemPremiumPaidByPAN != null) {
                    // read item.premiumPaidByPAN.get()
                    itemPremiumPaidByPANGet = ItemPremiumPaidByPAN.get();
                }
            }
            // Slot 11 holds bankBranch, written to mboundView6.
            if ((dirtyFlags & 0x2802L) != 0) {
                ObservableField<String> ItemBankBranch = null;
                if (Item != null) {
                    // read item.bankBranch
                    ItemBankBranch = Item.bankBranch;
                }
                updateRegistration(11, ItemBankBranch);
                if (ItemBankBranch != null) {
                    // read item.bankBranch.get()
                    itemBankBranchGet = ItemBankBranch.get();
                }
            }
            // Slot 12 holds policyTerm, written to mboundView1.
            if ((dirtyFlags & 0x3002L) != 0) {
                ObservableField<String> ItemPolicyTerm = null;
                if (Item != null) {
                    // read item.policyTerm
                    ItemPolicyTerm = Item.policyTerm;
                }
                updateRegistration(12, ItemPolicyTerm);
                if (ItemPolicyTerm != null) {
                    // read item.policyTerm.get()
                    itemPolicyTermGet = ItemPolicyTerm.get();
                }
            }
        }
        // Runs only on the full rebind that the constructor triggers. It installs the click
        // wrapper and the watchers that feed the inverse listeners below. It does not need to run
        // again when the view model changes, because each listener reads mItem at event time.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.buttonConfirm.setOnClickListener(mCallback12);
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView10, null, null, null, mboundView10androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView11, null, null, null, mboundView11androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, mboundView2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView7, null, null, null, mboundView7androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView8, null, mboundView8androidCheckedAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerPaymentMethod, null, null, spinnerPaymentMethodandroidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerRelation, null, null, spinnerRelationandroidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerRenewalPreference, null, null, spinnerRenewalPreferenceandroidSelectedItemPositionAttrChanged);
        }
        // TextViewBindingAdapter.setText skips the write when the text is unchanged. An edit that
        // has just flowed into the model through a watcher therefore comes back as a no-op and
        // does not loop.
        if ((dirtyFlags & 0x3002L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemPolicyTermGet);
        }
        if ((dirtyFlags & 0x2022L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, itemPremiumPaidByNameGet);
        }
        if ((dirtyFlags & 0x2402L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView11, itemPremiumPaidByPANGet);
        }
        if ((dirtyFlags & 0x2006L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, itemPremiumGet);
        }
        if ((dirtyFlags & 0x2202L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, itemPremiumPaymentTermGet);
        }
        if ((dirtyFlags & 0x2042L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, itemSumAssuredGet);
        }
        if ((dirtyFlags & 0x2802L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, itemBankBranchGet);
        }
        if ((dirtyFlags & 0x200aL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, itemPremiumAmountGet);
        }
        // The checked state and the container visibility share one mask because both are derived
        // from the same boolean.
        if ((dirtyFlags & 0x2102L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView8, itemIsPremiumPaidByProposerGet);
            this.mboundView9.setVisibility(itemIsPremiumPaidByProposerViewVISIBLEViewGONE);
        }
        // Entries are reset only on a full rebind or when the view model is replaced, never for a
        // selection bit alone. They are set before the selection steps so that each position
        // indexes into the new list.
        if ((dirtyFlags & 0x2002L) != 0) {
            AbsSpinnerBindingAdapter.setEntries(this.spinnerPaymentMethod, ItemPaymentOptions);
            AbsSpinnerBindingAdapter.setEntries(this.spinnerRelation, ItemRelationshipOptions);
            AbsSpinnerBindingAdapter.setEntries(this.spinnerRenewalPreference, ItemPremiumRenewalPreferenceOptions);
        }
        // setSelectedItemPosition calls setSelection only when the position differs. A user's
        // choice that round-tripped through the model is therefore not applied a second time.
        if ((dirtyFlags & 0x2012L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerPaymentMethod, itemPaymentMethodPosition);
        }
        // The relation mask adds bit 0x1, so a change to the relation field alone still
        // repositions spinnerRelation.
        if ((dirtyFlags & 0x2003L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerRelation, itemRelationPosition);
        }
        if ((dirtyFlags & 0x2082L) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerRenewalPreference, itemPremiumRenewalPreferencePosition);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        // The sourceId is not checked, since only the one wrapper routes here. With no view model
        // the click is dropped; otherwise submit runs on the snapshot taken above.
        itemJavaLangObjectNull = (Item) != (null);
        if (itemJavaLangObjectNull) {
            Item.submit();
        }
    }

    /**
     * Copies the widget's current text into item.policyTerm. That set notifies slot 12, which sets
     * bit 0x1000 and schedules a rebind whose setText finds the text unchanged. The edit is
     * dropped if there is no view model or no field.
     */
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.policyTerm.get()
            java.lang.String itemPolicyTermPolicyTermGet = TextViewBindingAdapter.getTextString(mboundView1);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPolicyTerm = Item.policyTerm;
                if (ItemPolicyTerm != null) {
                    ItemPolicyTerm.set(itemPolicyTermPolicyTermGet);
                }
            }
        }
    };
    /**
     * Writes mboundView10's text into premiumPaidByName, which comes back through slot 5 and bit
     * 0x20.
     */
    private InverseBindingListener mboundView10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.premiumPaidByName.get()
            java.lang.String itemPremiumPaidByNameGet = TextViewBindingAdapter.getTextString(mboundView10);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPremiumPaidByName = Item.premiumPaidByName;
                if (ItemPremiumPaidByName != null) {
                    ItemPremiumPaidByName.set(itemPremiumPaidByNameGet);
                }
            }
        }
    };
    /**
     * Writes mboundView11's text into premiumPaidByPAN, which comes back through slot 10 and bit
     * 0x400.
     */
    private InverseBindingListener mboundView11androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.premiumPaidByPAN.get()
            java.lang.String itemPremiumPaidByPANGet = TextViewBindingAdapter.getTextString(mboundView11);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPremiumPaidByPAN = Item.premiumPaidByPAN;
                if (ItemPremiumPaidByPAN != null) {
                    ItemPremiumPaidByPAN.set(itemPremiumPaidByPANGet);
                }
            }
        }
    };
    /**
     * Writes mboundView2's text into premium, which comes back through slot 2 and bit 0x4.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.premium.get()
            java.lang.String itemPremiumPremiumGet = TextViewBindingAdapter.getTextString(mboundView2);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPremiumPremium = Item.premium;
                if (ItemPremiumPremium != null) {
                    ItemPremiumPremium.set(itemPremiumPremiumGet);
                }
            }
        }
    };
    /**
     * Writes mboundView3's text into premiumPaymentTerm, which comes back through slot 9 and bit
     * 0x200.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.premiumPaymentTerm.get()
            java.lang.String itemPremiumPaymentPremiumPaymentTermGet = TextViewBindingAdapter.getTextString(mboundView3);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPremiumPaymentTerm = Item.premiumPaymentTerm;
                if (ItemPremiumPaymentTerm != null) {
                    ItemPremiumPaymentTerm.set(itemPremiumPaymentPremiumPaymentTermGet);
                }
            }
        }
    };
    /**
     * Writes mboundView4's text into sumAssured, which comes back through slot 6 and bit 0x40.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.sumAssured.get()
            java.lang.String itemSumAssuredSumAssuredGet = TextViewBindingAdapter.getTextString(mboundView4);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemSumAssuredSumAssured = Item.sumAssured;
                if (ItemSumAssuredSumAssured != null) {
                    ItemSumAssuredSumAssured.set(itemSumAssuredSumAssuredGet);
                }
            }
        }
    };
    /**
     * Writes mboundView6's text into bankBranch, which comes back through slot 11 and bit 0x800.
     */
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.bankBranch.get()
            java.lang.String itemBankBranchBankBranchGet = TextViewBindingAdapter.getTextString(mboundView6);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemBankBranchBankBranch = Item.bankBranch;
                if (ItemBankBranchBankBranch != null) {
                    ItemBankBranchBankBranch.set(itemBankBranchBankBranchGet);
                }
            }
        }
    };
    /**
     * Writes mboundView7's text into premiumAmount, which comes back through slot 3 and bit 0x8.
     */
    private InverseBindingListener mboundView7androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.premiumAmount.get()
            java.lang.String itemPremiumAmountPremiumAmount = TextViewBindingAdapter.getTextString(mboundView7);
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<String> ItemPremiumAmountPremiumAmount = Item.premiumAmount;
                if (ItemPremiumAmountPremiumAmount != null) {
                    ItemPremiumAmountPremiumAmount.set(itemPremiumAmountPremiumAmount);
                }
            }
        }
    };
    /**
     * Copies the checkbox state into isPremiumPaidByProposer. The resulting bit 0x100 also
     * re-evaluates the visibility of mboundView9, so ticking the box shows the container and
     * unticking it hides it.
     */
    private InverseBindingListener mboundView8androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.isPremiumPaidByProposer.get()
            boolean itemIsPremiumPaidByProposer = mboundView8.isChecked();
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableBoolean ItemIsPremiumPaidByProposer = Item.isPremiumPaidByProposer;
                if (ItemIsPremiumPaidByProposer != null) {
                    ItemIsPremiumPaidByProposer.set(itemIsPremiumPaidByProposer);
                }
            }
        }
    };
    /**
     * Turns the selected position back into a TagData with Converter.toItem, using the options
     * list fetched from the view model at event time rather than the list the spinner was filled
     * from. The result is stored in paymentMethod, which sets bit 0x10 and rebinds only the
     * position.
     */
    private InverseBindingListener spinnerPaymentMethodandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Converter.toInt(item.paymentOptions, item.paymentMethod.get())
            int android_widgetSpinnerPaymentMethodSelectedItemPosition = spinnerPaymentMethod.getSelectedItemPosition();
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<TagData> ItemPaymentMethod = Item.paymentMethod;
                if (ItemPaymentMethod != null) {
                    ItemPaymentMethod.set(Converter.toItem(Item.getPaymentOptions(), android_widgetSpinnerPaymentMethodSelectedItemPosition));
                }
            }
        }
    };
    /**
     * Same round trip for spinnerRelation. The stored value comes from getRelationshipOptions and
     * comes back through slot 0 and bit 0x1.
     */
    private InverseBindingListener spinnerRelationandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Converter.toInt(item.relationshipOptions, item.relation.get())
            int android_widgetSpinnerRelationSelectedItemPosition = spinnerRelation.getSelectedItemPosition();
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<TagData> ItemRelation = Item.relation;
                if (ItemRelation != null) {
                    ItemRelation.set(Converter.toItem(Item.getRelationshipOptions(), android_widgetSpinnerRelationSelectedItemPosition));
                }
            }
        }
    };
    /**
     * Same round trip for spinnerRenewalPreference. The stored value comes from
     * getPremiumRenewalPreferenceOptions and comes back through slot 7 and bit 0x80.
     */
    private InverseBindingListener spinnerRenewalPreferenceandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Converter.toInt(item.premiumRenewalPreferenceOptions, item.premiumRenewalPreference.get())
            int android_widgetSpinnerRenewalPreferenceSelectedItemPosition = spinnerRenewalPreference.getSelectedItemPosition();
            com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel Item = mItem;
            if (Item != null) {
                ObservableField<TagData> ItemPremiumRenewalPreference = Item.premiumRenewalPreference;
                if (ItemPremiumRenewalPreference != null) {
                    ItemPremiumRenewalPreference.set(Converter.toItem(Item.getPremiumRenewalPreferenceOptions(),
                            android_widgetSpinnerRenewalPreferenceSelectedItemPosition));
                }
            }
        }
    };
}
