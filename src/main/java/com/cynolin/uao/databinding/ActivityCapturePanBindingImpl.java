/*
 * Binds the capture-PAN layout to a CapturePanViewModel in both directions. The day, month and
 * year spinners show positions derived from the view model's lists and observable values, the text
 * field shows item.pan, and user changes flow back through inverse listeners. Two buttons forward
 * taps to the view model. Setting the item, or a change in one of the four observed fields, marks
 * dirty bits and requests a rebind. executeBindings then reads the flags, re-registers the
 * observables, refills the spinners when the item changed, and attaches the write-back listeners
 * once after invalidateAll.
 */
package com.cynolin.uao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cynolin.uao.BR;
import com.cynolin.uao.R;

/**
 * Finds the views of R.layout.activity_capture_pan and keeps its variables; the screen code fills the views.
 */
public class ActivityCapturePanBindingImpl extends ActivityCapturePanBinding {

  /**
   * There are no included layouts, so mapBindings gets null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps view ids to slots in the bindings array; slot 0 is the root, and slots 5 to 7 are bound
    // views that have no id and are found by their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.spinner_day, 1);
    sViewsWithIds.put(R.id.spinner_month, 2);
    sViewsWithIds.put(R.id.spinner_year, 3);
    sViewsWithIds.put(R.id.tv_text, 4);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // The PAN typed by hand, and the buttons for submitting it or capturing the card instead.
  @NonNull
  private final android.widget.EditText mboundView5;
  @NonNull
  private final android.widget.Button mboundView6;
  @NonNull
  private final android.widget.Button mboundView7;

  /** Writes the chosen day back into item.day (the list entry at the spinner's position). */
  private final androidx.databinding.InverseBindingListener spinnerDayandroidSelectedItemPositionAttrChanged = () -> {
    // Reads mItem once into a local, so the null check and the write use the same item.
    com.cynolin.uao.viewmodel.CapturePanViewModel item = mItem;
    if (item != null && item.day != null && item.getDayList() != null) {
      item.day.set(com.cynolin.uao.mvvm.Converter.toItem(item.getDayList(), spinnerDay.getSelectedItemPosition()));
    }
  };
  /**
   * Works the same as the day listener, for item.month and the month list; it is skipped when the
   * item or either of these is null.
   */
  private final androidx.databinding.InverseBindingListener spinnerMonthandroidSelectedItemPositionAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CapturePanViewModel item = mItem;
    if (item != null && item.month != null && item.getMonthList() != null) {
      item.month.set(com.cynolin.uao.mvvm.Converter.toItem(item.getMonthList(), spinnerMonth.getSelectedItemPosition()));
    }
  };
  /**
   * Works the same again, for item.year and the year list.
   */
  private final androidx.databinding.InverseBindingListener spinnerYearandroidSelectedItemPositionAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CapturePanViewModel item = mItem;
    if (item != null && item.year != null && item.getYearList() != null) {
      item.year.set(com.cynolin.uao.mvvm.Converter.toItem(item.getYearList(), spinnerYear.getSelectedItemPosition()));
    }
  };
  /** Writes the PAN field's text back into item.pan. */
  private final androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = () -> {
    com.cynolin.uao.viewmodel.CapturePanViewModel item = mItem;
    if (item != null && item.pan != null) {
      item.pan.set(androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ActivityCapturePanBindingImpl.this.mboundView5));
    }
  };

  /**
   * Starts with every bit set, so hasPendingBindings is true before the first executeBindings. The
   * bits are 0x1 for a changed item, 0x2 for a changed observed field, and 0x4 for listeners still
   * to attach.
   */
  private long mDirtyFlags = -1;

  public ActivityCapturePanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the number of view slots, indices 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityCapturePanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 4 matches the updateRegistration slots 0 to 3 used in executeBindings.
    super(bindingComponent, root, 4
        , (android.widget.Spinner) bindings[1]
        , (android.widget.Spinner) bindings[2]
        , (android.widget.Spinner) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the binding tags left on the views by the layout marks them as processed.
    this.mboundView0.setTag(null);
    this.mboundView5 = (android.widget.EditText) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.Button) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.Button) bindings[7];
    this.mboundView7.setTag(null);
    // The null check ignores taps that arrive before an item is set.
    this.mboundView6.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onCaptureManualPanClick();
      }
    });
    this.mboundView7.setOnClickListener(v -> {
      if (mItem != null) {
        mItem.onCapturePanClick();
      }
    });
    // Tags the root with this binding so it can be found from the view; invalidateAll then
    // schedules the first full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 sets all three bits, so the next pass refills the spinners, re-reads the fields and
      // attaches the listeners.
      mDirtyFlags = 0x7L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.item is declared in this layout; any other id returns false and leaves the binding
    // unchanged.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.cynolin.uao.viewmodel.CapturePanViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.cynolin.uao.viewmodel.CapturePanViewModel item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers of the binding's item property first; the views update later, on the
    // rebind that requestRebind schedules.
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots: 0 item.day, 1 item.month, 2 item.year, 3 item.pan.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Takes and clears the flags under the lock; a change that arrives during this pass sets fresh
    // bits and requests another pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.uao.viewmodel.CapturePanViewModel item = mItem;
    androidx.databinding.ObservableInt itemDay = null;
    androidx.databinding.ObservableInt itemMonth = null;
    androidx.databinding.ObservableInt itemYear = null;
    androidx.databinding.ObservableField<String> itemPan = null;
    java.util.List<Integer> dayList = null;
    java.util.List<Integer> monthList = null;
    java.util.List<Integer> yearList = null;
    if (item != null) {
      itemDay = item.day;
      itemMonth = item.month;
      itemYear = item.year;
      itemPan = item.pan;
      dayList = item.getDayList();
      monthList = item.getMonthList();
      yearList = item.getYearList();
    }
    // Swaps each slot's observed object for the current item's; with a null item, all four slots
    // unregister.
    updateRegistration(0, itemDay);
    updateRegistration(1, itemMonth);
    updateRegistration(2, itemYear);
    updateRegistration(3, itemPan);
    // The entries go in first (only when the item changes), so the positions below index them.
    if ((dirtyFlags & 0x1L) != 0) {
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerDay, dayList);
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerMonth, monthList);
      androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.spinnerYear, yearList);
    }
    // With a null item the lists and fields stay null, so the selections are left as they were.
    if (dayList != null && itemDay != null) {
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerDay,
          com.cynolin.uao.mvvm.Converter.toInt(dayList, itemDay.get()));
    }
    if (monthList != null && itemMonth != null) {
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerMonth,
          com.cynolin.uao.mvvm.Converter.toInt(monthList, itemMonth.get()));
    }
    if (yearList != null && itemYear != null) {
      androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerYear,
          com.cynolin.uao.mvvm.Converter.toInt(yearList, itemYear.get()));
    }
    // Runs on every pass; a null item or pan value passes null, which clears the field.
    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, itemPan != null ? itemPan.get() : null);
    if ((dirtyFlags & 0x4L) != 0) {
      // Flag 0x4 comes only from invalidateAll: the listeners that write back.
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerDay, null, null, spinnerDayandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerMonth, null, null, spinnerMonthandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerYear, null, null, spinnerYearandroidSelectedItemPositionAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, mboundView5androidTextAttrChanged);
    }
  }
}
