/*
 * Opens a ListPopupWindow that lists the items under the selected-value text view. On each click
 * it sizes the popup to fit all items and reuses the adapter kept on DialogBoxes, restoring its
 * selected position. It also installs a ScripItemClickListener that writes the choice back. The
 * popup is registered with FeedbackUiState before it is shown.
 */
package app.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import feedback.FeedbackUiState;
import app.resources2.DimenRes;
import app.util.DropdownAdapter;

import java.util.ArrayList;

/**
 * Click listener that opens the dropdown popup
 * listing the items
 * */
class ScripSpinnerClickListener implements View.OnClickListener {
    final Activity activity;

    final ListPopupWindow popupWindow;

    final TextView selectedView;

    final ArrayList items;

    /**
     * Shared with ScripItemClickListener, which writes selectedDpId and reads the adapter stored
     * here.
     */
    final DialogBoxes dialogs;

    ScripSpinnerClickListener(DialogBoxes scriDialog, ArrayList items, ListPopupWindow scripListPopupWindow, Activity activity, TextView selectedDpIdView) {
        this.dialogs = scriDialog;
        this.items = items;
        this.popupWindow = scripListPopupWindow;
        this.activity = activity;
        this.selectedView = selectedDpIdView;
    }

    @Override
    public void onClick(View view) {
        int popUpWindowHeight = items.size();
        // The height is the item count times the item-height dimension, rounded by adding 0.5
        // before truncating. For example, 3 items at 40.2px give 120.6 + 0.5 = 121.1, which
        // becomes 121.
        this.popupWindow.setHeight((int) ((((float) popUpWindowHeight) * this.activity.getResources().getDimension(DimenRes.marketwatch_spinner_item_height)) + 0.5f));
        // The adapter is built once and stored on DialogBoxes, so the selection survives reopening.
        // The first open selects item 0.
        if (this.dialogs.adapter == null) {
            this.dialogs.adapter = new DropdownAdapter(this.activity, this.items);
            popupWindow.setAdapter(this.dialogs.adapter);
            this.dialogs.adapter.setSelectedPosition(0);
        }
        popupWindow.setAnchorView(selectedView);
        popupWindow.setModal(true);
        popupWindow.setSelection(dialogs.adapter.getSelectedPosition());
        popupWindow.setWidth((int) activity.getResources().getDimension(DimenRes.mw_scripname_width));
        // A new listener is made on each open, but it points back to this object, so every
        // instance reads and writes the same shared state.
        popupWindow.setOnItemClickListener(new ScripItemClickListener(this));
        FeedbackUiState.getInstance().setListPopup(popupWindow);
        popupWindow.show();
    }
}
