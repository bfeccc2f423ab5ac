/*
 * A text view acting as a spinner over a list of scrips, showing the selected scrip's code.
 * setSpinnerData copies the list and, when it is non-empty, calls updateDisplay, which sets the
 * text and installs the click handler. Each click builds a fresh popup list anchored below the
 * view. Picking a row updates the text, selectedIndex and the adapter's highlight, then notifies
 * the optional ScripSelectListener. Until setSpinnerData is called with a non-empty list, clicks
 * do nothing.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ThemeManager;

import app.network.ScripDropdownAdapter;

import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.List;

import app.service.AppHelper2;

public class DetailedQuoteSpinner extends CustomTextView {

    private ArrayList<IScrip> scrips;
    /**
     * Must be a valid index into scrips whenever updateDisplay runs, because the displayed code is
     * read with get(selectedIndex).
     */
    private int selectedIndex = 0;
    private ScripSelectListener listener;

    public interface ScripSelectListener {
        void onScripSelected(int index);
    }

    private ScripDropdownAdapter adapter;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * Kept separately from getContext() and used for the adapter and the screen-size lookups.
     */
    private Context context;

    public DetailedQuoteSpinner(Context context){
        super(context);
        this.context = context;
    }

    private void updateDisplay(){
        setText(scrips.get(selectedIndex).getScripCode());
        // Theme 0 gets black text; every other theme value gets white.
        if(ThemeManager.currentTheme == 0)
            setTextColor(Color.BLACK);
        else
            setTextColor(Color.WHITE);

        setGravity(Gravity.CENTER);
        // Replaced on each setSpinnerData call, so the latest list and index are the ones used on
        // the next click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = null;
                popupWindow = new PopupWindow(getContext());
                listView = null;
                adapter = null;
                // Built from the current scrips and selectedIndex on every click, so the
                // highlighted row matches the displayed code.
                adapter = new ScripDropdownAdapter(context, scrips, selectedIndex);
                listView = new ListView(getContext());
                listView.setAdapter(adapter);
                listView.setScrollbarFadingEnabled(false);
                listView.setSelection(selectedIndex);
                int width = (AppHelper2.getInstance().getScreenWidth(context))/2;
                // WRAP_CONTENT is -2, so any non-negative half-width gives WRAP_CONTENT here; the
                // same applies to the height below.
                width = Math.min(WindowManager.LayoutParams.WRAP_CONTENT, width);
                int height = (AppHelper2.getInstance().getDisplayHeight(context))/2;
                height = Math.min(WindowManager.LayoutParams.WRAP_CONTENT, height);

                listView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        setText(scrips.get(position).getScripCode());
                        // The index is updated before the listener runs, so the callback sees the
                        // new selection.
                        selectedIndex = position;
                        adapter.refresh(context, scrips, position);
                        if(listener != null)
                            listener.onScripSelected(position);
                    }
                });
                ViewGroup parent = (ViewGroup)listView.getParent();
                if(parent != null){
                    parent.removeAllViews();
                }
                popupWindow.setContentView(listView);
                popupWindow
                        .setBackgroundDrawable(ResourcesCompat
                        .getDrawable(getResources(),
                                android.R.drawable.dialog_holo_light_frame, null));
                // Popup width is half the screen width plus 70 pixels, for example 540 + 70 = 610
                // on a 1080-pixel-wide screen.
                popupWindow.setWidth(((AppHelper2.getInstance().getScreenWidth(context))/2) + 70);
                popupWindow.setHeight((AppHelper2.getInstance().getDisplayHeight(context))/2);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                // Together with focusable, this lets a touch outside the popup dismiss it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(v);
                // Registers the open popup with FeedbackUiState so that code elsewhere can reach
                // it.
                FeedbackUiState.getInstance().setPopupWindow(popupWindow);
            }
        });
    }

    public void setSelectionListener(ScripSelectListener l){
        this.listener = l;
    }

    public void setSpinnerData(List<IScrip> scrips, int position){
        // Copied so later changes to the caller's list do not affect the popup or the stored
        // selection.
        this.scrips = new ArrayList<>(scrips);
        this.selectedIndex = position;
        if(this.scrips.size() > 0){
            updateDisplay();
        }
    }

    public DetailedQuoteSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
