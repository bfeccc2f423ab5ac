/*
 * Holds one shared set of references to on-screen UI objects (an alert dialog, a plain dialog, a
 * dialog fragment, a show-case view, a menu, two popup windows and a growing list of delayed
 * auto-complete views) so other code can reach them later. getInstance creates the single object
 * on first use, and callers then store references through the setters and read them back through
 * the getters. Nothing here shows, dismisses or clears these objects, and each setter simply
 * replaces the previous reference.
 */
package feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ListPopupWindow;

import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;

import java.util.ArrayList;

public class FeedbackUiState {

    /**
     * Public, so besides getInstance any code can read or replace the shared object directly.
     */
    public static FeedbackUiState instance ;
    private AlertDialog alertDialog ;
    private FancyShowCaseView showCaseView ;
    private androidx.fragment.app.DialogFragment fragment;
    private Dialog dialog;
    private Menu menu;
    /**
     * Starts empty and only grows through addAutoCompleteView, because nothing shown removes
     * entries.
     */
    private ArrayList<DelayAutoCompleteTextView> autoCompleteViews = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListPopupWindow listPopup;



    /**
     * Created lazily on the first call, and every later call returns that same object until the
     * public field is reassigned.
     */
    public static FeedbackUiState getInstance(){
        if (instance == null)
        {
            instance = new FeedbackUiState();
        }
        return instance;
    }


    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public androidx.fragment.app.DialogFragment getFragment() {
        return fragment;
    }

    public FancyShowCaseView getShowCaseView() {
        return showCaseView;
    }

    public ListPopupWindow getListPopup() {
        return listPopup;
    }

    public Menu getMenu() {
        return menu;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Returns the live list itself, so changes a caller makes to it are seen by every later
     * reader.
     */
    public ArrayList<DelayAutoCompleteTextView> getAutoCompleteViews() {
        return autoCompleteViews;
    }


    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }


    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setFragment(androidx.fragment.app.DialogFragment fragment) {
        this.fragment = fragment;
    }



    public void setShowCaseView(FancyShowCaseView showCaseView) {
        this.showCaseView = showCaseView;
    }

    public void setListPopup(ListPopupWindow listPopup) {
        this.listPopup = listPopup;
    }



    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }


    /**
     * Appends without checking, so the same view added twice appears twice, and a null argument is
     * stored as an entry.
     */
    public void addAutoCompleteView(DelayAutoCompleteTextView autoCompleteTV) {

        this.autoCompleteViews.add(autoCompleteTV);

    }


}
