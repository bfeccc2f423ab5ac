/*
 * A dialog for editing a price-alert message, with a dropdown of preset phrases supplied by the
 * caller. onCreateView reads the arguments "above", "position", "spinner" and "message", builds
 * the views and the ListPopupWindow, then attaches the dropdown adapter. Picking a phrase replaces
 * the message with that phrase plus a space. Save passes the trimmed message and the "above" flag
 * to the listener given through setListener and closes the dialog; Cancel only closes it.
 */
package com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.DropdownAdapter;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

public class PriceEditFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Can stay null, in which case Save only dismisses the dialog.
     */
    PriceEditFragment.PriceSelectListener listener = null;
    View rootView;
    int selectedPosition;
    Bundle arguments;
    private DropdownAdapter adapter;
    private String selectedText = "";
    private CustomEdittext messageEdit;
    private CustomTextView spinnerText;
    private ListPopupWindow popupWindow;
    /**
     * Set when the spinner opens the dropdown and cleared when it closes; the spinner's tap asks
     * popupWindow.isShowing(), which also sees a close from outside.
     */
    private boolean popupShown = false;
    private ArrayList<String> spinnerItems;

    private void setupViews() {
        spinnerText = rootView.findViewById(R.id.spinner);
        messageEdit = rootView.findViewById(R.id.edMessage);
        TextView btnCancel = rootView.findViewById(R.id.btnCancelPopup);
        TextView btnSave = rootView.findViewById(R.id.btnSavePopUp);
        CustomTextView txtPriceAbove = rootView.findViewById(R.id.txtPriceAbove);
        // The "above" argument picks the heading and is also echoed back to the listener on save.
        txtPriceAbove.setText(arguments.getBoolean("above") ? "Price Above" : "Price Below");
        popupWindow = new ListPopupWindow(getActivity());
        popupWindow.setAnchorView(spinnerText);
        // Modal, so a tap outside the open list, on the spinner too, only closes it.
        popupWindow.setModal(true);
        // The dropdown is half the height given by the popup_dialog_height dimension.
        popupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_dialog_height) / 2);
        spinnerText.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void setupAdapter() {
        adapter = new DropdownAdapter(getActivity(), spinnerItems);
        if (arguments.getBoolean("above")) {
            // The row preselected in the dropdown comes from the "position" argument.
            adapter.setSelectedPosition(arguments.getInt("position"));
        } else {
            adapter.setSelectedPosition(arguments.getInt("position"));
        }
        popupWindow.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelPopup:
                popupShown = false;
                dismiss();
                break;
            case R.id.btnSavePopUp:
                if (listener != null) {
                    // Trimming drops the trailing space that a dropdown pick appends.
                    listener.onPriceSaved(messageEdit.getText().toString().trim(), arguments.getBoolean("above"));
                }
                popupShown = false;
                dismiss();
                break;
            case R.id.spinner:
                // A tap toggles the list: it opens when closed and closes when it is showing.
                if (!popupWindow.isShowing()) {
                    popupShown = true;
                    popupWindow.show();
                } else {
                    popupShown = false;
                    popupWindow.dismiss();
                }
                break;
            default:
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Dialog_No_Border);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup_edit_price, container, false);
        arguments = getArguments();
        // setupViews must run first because it assigns messageEdit and popupWindow, which the
        // lines below and setupAdapter use.
        setupViews();
        spinnerItems = new ArrayList<>();
        spinnerItems = arguments.getStringArrayList("spinner");
        messageEdit.getText().clear();
        messageEdit.append(arguments.getString("message"));
        setupAdapter();

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking "Buy now" sets the spinner label to it and replaces whatever
                // was typed with "Buy now " (with a trailing space).
                selectedText = parent.getItemAtPosition(position).toString();
                adapter.setSelectedPosition(position);
                spinnerText.setText(selectedText);
                messageEdit.getText().clear();
                messageEdit.append(selectedText + " ");
                selectedPosition = position;
                popupShown = false;
                popupWindow.dismiss();
            }
        });

        // onCreateActionMode returns false, so long-press selection in the message field never
        // opens the copy/paste action mode.
        messageEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dropdown along with the dialog so it is not left showing on its own.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width comes from a dimension and the height wraps the content. This is set in
        // onResume, when getDialog already has its window.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.popup_dialog_width);
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(PriceEditFragment.PriceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to receive the saved text and whether it was the "above" variant.
     */
    interface PriceSelectListener {
        void onPriceSaved(String value, boolean isAbove);
    }


}
