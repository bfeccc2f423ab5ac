/*
 * Binds a personal-details form to a CustPersonalDetailViewModel in both directions.
 * executeBindings pushes the view model's name, PAN and Aadhaar text, its day and month lists and
 * its selected values into the views. The inverse listeners copy user edits and spinner picks back
 * into the model. A single long of dirty bits, guarded by synchronizing on this binding, records
 * what changed: setters and observer callbacks set bits and request a rebind, and executeBindings
 * consumes them. The button click goes through one click callback to submitPersonalInfo on the
 * current view model.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.cynolin.uao.BR;
import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.Converter;

import java.util.List;

import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ActivityCustPersonalDetailBindingImpl extends ActivityCustPersonalDetailBinding implements com.cynolin.uao.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so this stays null and mapBindings has nothing to expand.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expressions get fixed slots 7 to 10 in the bindings
        // array; slots 0 to 6 hold the root and the bound views, which gives the 11 slots passed
        // to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textinputlayout_name, 7);
        sViewsWithIds.put(R.id.spinnerYear, 8);
        sViewsWithIds.put(R.id.textinputlayout_pan, 9);
        sViewsWithIds.put(R.id.textinputlayout_adhar, 10);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    private InverseBindingListener spinnerDayandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        // Runs when the day spinner's selection changes: Converter.toItem turns the selected
        // position back into a value over the same day list, and that value is stored in item.day.
        // Nothing is written when item or item.day is null.
        @Override
        public void onChange() {
            // localize variables for thread safety
            // item
            com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = ActivityCustPersonalDetailBindingImpl.this.mItem;
            // spinnerDay.getSelectedItemPosition()
            int spinnerDaySelectedItemPosition = spinnerDay.getSelectedItemPosition();
            // item.day
            androidx.databinding.ObservableInt itemDay = null;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.day != null
            boolean itemDayJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                itemDay = item.day;

                itemDayJavaLangObjectNull = (itemDay) != (null);
                if (itemDayJavaLangObjectNull) {

                    itemDay.set(Converter.toItem(item.getDayList(), spinnerDaySelectedItemPosition));
                }
            }
        }
    };
    private InverseBindingListener spinnerMonthandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        // Same as the day listener, but for the month spinner, the month list and item.month.
        @Override
        public void onChange() {
            // localize variables for thread safety
            // spinnerMonth.getSelectedItemPosition()
            int spinnerMonthSelectedItemPosition = spinnerMonth.getSelectedItemPosition();
            // item
            com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = ActivityCustPersonalDetailBindingImpl.this.mItem;
            // item.month
            androidx.databinding.ObservableInt itemMonth = null;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.month != null
            boolean itemMonthJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                // read item.month
                itemMonth = item.month;

                itemMonthJavaLangObjectNull = (itemMonth) != (null);
                if (itemMonthJavaLangObjectNull) {

                    itemMonth.set(Converter.toItem(item.getMonthList(), spinnerMonthSelectedItemPosition));
                }
            }
        }
    };
    private InverseBindingListener textinputedittextAdharandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the Aadhaar field's text into the view model through setAadhar after each edit;
        // the text is read even without a view model but is only stored when item is non-null.
        @Override
        public void onChange() {
            // localize variables for thread safety
            // item
            com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = ActivityCustPersonalDetailBindingImpl.this.mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // TextViewBindingAdapter.getTextString(textinputedittextAdhar)
            java.lang.String textinputedittextAdharJavaLangStringA = null;
            // textinputedittextAdhar
            com.google.android.material.textfield.TextInputEditText textinputedittextAdhar = ActivityCustPersonalDetailBindingImpl.this.textinputedittextAdhar;

            itemJavaLangObjectNull = (item) != (null);
            textinputedittextAdharJavaLangStringA = TextViewBindingAdapter.getTextString(textinputedittextAdhar);
            if (itemJavaLangObjectNull) {

                item.setAadhar(((java.lang.String) (textinputedittextAdharJavaLangStringA)));
            }
        }
    };
    private InverseBindingListener textinputedittextNameandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern for the name field and setName.
        @Override
        public void onChange() {
            // localize variables for thread safety
            // TextViewBindingAdapter.getTextString(textinputedittextName)
            java.lang.String textinputedittextNameJavaLangStringA = null;
            // item
            com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = ActivityCustPersonalDetailBindingImpl.this.mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // textinputedittextName
            com.google.android.material.textfield.TextInputEditText textinputedittextName = ActivityCustPersonalDetailBindingImpl.this.textinputedittextName;

            itemJavaLangObjectNull = (item) != (null);
            textinputedittextNameJavaLangStringA = TextViewBindingAdapter.getTextString(textinputedittextName);
            if (itemJavaLangObjectNull) {

                item.setName(((java.lang.String) (textinputedittextNameJavaLangStringA)));
            }
        }
    };
    private InverseBindingListener textinputedittextPanandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern for the PAN field and setPan.
        @Override
        public void onChange() {
            // localize variables for thread safety
            // textinputedittextPan
            com.google.android.material.textfield.TextInputEditText textinputedittextPan = ActivityCustPersonalDetailBindingImpl.this.textinputedittextPan;
            // item
            com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = ActivityCustPersonalDetailBindingImpl.this.mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // TextViewBindingAdapter.getTextString(textinputedittextPan)
            java.lang.String textinputedittextPanJavaLangStringA = null;

            itemJavaLangObjectNull = (item) != (null);
            textinputedittextPanJavaLangStringA = TextViewBindingAdapter.getTextString(textinputedittextPan);
            if (itemJavaLangObjectNull) {

                item.setPan(((java.lang.String) (textinputedittextPanJavaLangStringA)));
            }
        }
    };
    // OnClickListener
    private final android.view.View.OnClickListener mCallback49;

    /**
     * Resolves the layout's views into an 11-slot array, using the tags on bound views and the ids
     * in sViewsWithIds, before handing it to the private constructor.
     */
    public ActivityCustPersonalDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCustPersonalDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 for item, 1 for item.month and 2 for
        // item.day, matching the cases in onFieldChange; slots 7 to 10 are the id-only views from
        // sViewsWithIds.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.btnGetLoan.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spinnerDay.setTag(null);
        this.spinnerMonth.setTag(null);
        this.textinputedittextAdhar.setTag(null);
        this.textinputedittextName.setTag(null);
        this.textinputedittextPan.setTag(null);
        // Ties this binding to the root view so a later lookup on that view finds it.
        setRootTag(root);
        // listeners
        mCallback49 = new com.cynolin.uao.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass; it comes last so the views and the click callback exist
        // before executeBindings reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 3 is set, yet every block in executeBindings tests a mask containing
                // 0x8, so this one bit re-reads all values and also attaches the listeners, which
                // are wired only on this flag.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including one raised by an observable after the last pass, means a pass is
        // still owed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only the item variable is known; any other id returns false, and an object of the wrong
        // type for item fails at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.cynolin.uao.viewmodel.CustPersonalDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.cynolin.uao.viewmodel.CustPersonalDetailViewModel Item) {
        // Registers an observer on the new view model in slot 0 and drops the one on the previous
        // model, so later whole-object notifications reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the new item; requestRebind then schedules
        // executeBindings with flag 0x1 set.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; a true result means a dirty
        // bit was set and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.cynolin.uao.viewmodel.CustPersonalDetailViewModel) observable, fieldId);
            case 1 :
                return onChangeItemMonth((androidx.databinding.ObservableInt) observable, fieldId);
            case 2 :
                return onChangeItemDay((androidx.databinding.ObservableInt) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.cynolin.uao.viewmodel.CustPersonalDetailViewModel Item, int fieldId) {
        // Only whole-object notifications (BR._all) dirty the binding; a change reported for a
        // single property id of the view model is ignored here, so the fields refresh only on a
        // whole-object change or a new item.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemMonth(androidx.databinding.ObservableInt ItemMonth, int fieldId) {
        // Any notification for the whole item.month value sets 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDay(androidx.databinding.ObservableInt ItemDay, int fieldId) {
        // Any notification for the whole item.day value sets 0x4.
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
        // The flags are read and cleared together under the lock, so a change that arrives while
        // views are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPan = null;
        int converterToIntItemDayListItemDay = 0;
        java.lang.String itemAadhar = null;
        List itemMonthList = null;
        com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = mItem;
        androidx.databinding.ObservableInt itemDay = null;
        java.lang.String itemName = null;
        int converterToIntItemMonthListItemMonth = 0;
        List itemDayList = null;
        androidx.databinding.ObservableInt itemMonth = null;

        // 0xf covers all four flags, and the masks below choose what to re-read: 0x9 (item or full
        // refresh) for the text values, 0xd adds item.day and 0xb adds item.month. Example: a
        // change to item.month alone sets 0x2, so only the 0xb branch runs and only the month
        // selection is recomputed.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0x9L) != 0) {

                if (item != null) {
                    // read item.pan
                    itemPan = item.getPan();
                    // read item.aadhar
                    itemAadhar = item.getAadhar();
                    // read item.name
                    itemName = item.getName();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                if (item != null) {
                    // read item.dayList
                    itemDayList = item.getDayList();
                    // read item.day
                    itemDay = item.day;
                }
                // Re-registers slot 2 on whatever item.day now is, so switching to a new view
                // model stops observing the old ObservableInt; a null item leaves nothing to
                // watch.
                updateRegistration(2, itemDay);

                // read Converter.toInt(item.dayList, item.day.get())
                converterToIntItemDayListItemDay = Converter.toInt(itemDayList, itemDay != null ? itemDay.get() : 0);
            }
            if ((dirtyFlags & 0xbL) != 0) {

                if (item != null) {
                    // read item.monthList
                    itemMonthList = item.getMonthList();
                    // read item.month
                    itemMonth = item.month;
                }
                // Same registration for item.month in slot 1.
                updateRegistration(1, itemMonth);

                // read Converter.toInt(item.monthList, item.month.get())
                converterToIntItemMonthListItemMonth = Converter.toInt(itemMonthList, itemMonth != null ? itemMonth.get() : 0);
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The click callback and the five inverse listeners are fixed objects, so they are
            // attached on the full-refresh flag rather than on every pass.
            this.btnGetLoan.setOnClickListener(mCallback49);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerDay, null, null, spinnerDayandroidSelectedItemPositionAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerMonth, null, null, spinnerMonthandroidSelectedItemPositionAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.textinputedittextAdhar, null, null, null, textinputedittextAdharandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.textinputedittextName, null, null, null, textinputedittextNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.textinputedittextPan, null, null, null, textinputedittextPanandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The lists are read in the 0xd and 0xb branches, which also run whenever 0x9 is set,
            // so they are current here; entries are set before the selection blocks below so the
            // positions apply to the new lists.
            AbsSpinnerBindingAdapter.setEntries(this.spinnerDay, itemDayList);
            AbsSpinnerBindingAdapter.setEntries(this.spinnerMonth, itemMonthList);
            TextViewBindingAdapter.setText(this.textinputedittextAdhar, itemAadhar);
            TextViewBindingAdapter.setText(this.textinputedittextName, itemName);
            TextViewBindingAdapter.setText(this.textinputedittextPan, itemPan);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The result of Converter.toInt over the day list and value is used as the spinner
            // position.
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerDay, converterToIntItemDayListItemDay);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerMonth, converterToIntItemMonthListItemMonth);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.cynolin.uao.viewmodel.CustPersonalDetailViewModel item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;

        // sourceId is not checked because this binding creates only one callback, id 1; with no
        // view model the click does nothing.
        itemJavaLangObjectNull = (item) != (null);
        if (itemJavaLangObjectNull) {

            item.submitPersonalInfo(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item.month
        flag 2 (0x4L): item.day
        flag 3 (0x8L): null
    flag mapping end*/
}
