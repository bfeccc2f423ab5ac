/*
 * Handles a tap on a row of the dropdown popup. It stores the chosen item on the shared
 * DialogBoxes as the selected id and shows it in the anchor text view after a colon prefix. It
 * then marks the row selected in both the adapter and the popup, and closes the popup.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adapter item click listener
 * Sets the selected value to views and dismisses the popup
 * */
class ScripItemClickListener implements AdapterView.OnItemClickListener {
    final ScripSpinnerClickListener parent;

    ScripItemClickListener(ScripSpinnerClickListener scripSpinnerClickListener) {
        this.parent = scripSpinnerClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScripSpinnerClickListener scriFilterListenr = this.parent;
        // items is a raw ArrayList, so an element that is not a String throws ClassCastException
        // here.
        scriFilterListenr.dialogs.selectedDpId = (String) scriFilterListenr.items.get(position);
        this.parent.selectedView.setText(":  " + this.parent.dialogs.selectedDpId);
        // The position kept on the adapter is what ScripSpinnerClickListener restores the next
        // time the popup opens.
        this.parent.dialogs.adapter.setSelectedPosition(position);
        this.parent.popupWindow.setSelection(position);
        this.parent.popupWindow.dismiss();
    }
}
