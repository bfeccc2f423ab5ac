/*
 * Presents a sliding filter panel in which the user picks one of four alert types with radio
 * buttons and a status from a collapsible list, then hands both strings to a FilterCallback. Type
 * and status start from the fragment arguments, or from "all_alerts" and "All Alerts", and are
 * kept in the alertType and alertStatus fields that the click handlers read and write. Choosing a
 * type goes through selectAlertType, which checks the matching radio button and calls reloadItems
 * to rebuild the status rows from string-array resources. toggleItem then changes which row is
 * checked. The items list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged. setCallback and setDismissListener must be called before the panel's
 * clicks and exit animation use them.
 */
package app.alerts2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.OperationResult;
import app.service.AppHelper2;

public class AlertFilterFragment extends Fragment implements View.OnClickListener {

    /**
     * One handler serves every view registered in onCreateView and dispatches on view id; each row
     * container and its radio button share a case, so tapping either one selects the same type.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // A tap on the panel's background layout asks the callback to close the panel;
            // callback stays null until setCallback runs.
            case R.id.filterLayout:
                callback.dismiss();
                break;
            case R.id.allAlertContainer:
            case R.id.radioAll:
                selectAlertType(radioAll);
                break;
            case R.id.priceAlertContainer:
            case R.id.radioPriceAlert:
                selectAlertType(radioPriceAlert);
                break;
            case R.id.generalAlertContainer:
            case R.id.radioGeneralAlert:
                selectAlertType(radioGeneralAlert);
                break;
            case R.id.newsContainer:
            case R.id.radioNews:
                selectAlertType(radioNews);
                break;
            // Resets the filter. alertStatus must be set before selectAlertType, because the
            // reloadItems call inside it checks the row whose text matches alertStatus, here a row
            // reading "All Alerts" if the arrays contain one.
            case R.id.txtDefaulFilter:
                alertStatus = "All Alerts";
                selectAlertType(radioAll);
                break;
            // Sends the current pair as it stands; choosing a type never changes alertStatus, so
            // the status sent can be one the current list does not show.
            case R.id.btnApplyCotainer:
                callback.applyFilter(alertType, alertStatus);
                break;
            case R.id.alertStatusLabelContainer:
                // Expand or collapse the status list and swap the arrow icon
                if (statusExpanded) {
                    statusList.setVisibility(View.GONE);
                    statusArrow.setImageResource(2131231840);
                    statusExpanded = false;
                } else {
                    statusArrow.setImageResource(2131231030);
                    statusExpanded = true;
                    statusList.setVisibility(View.VISIBLE);
                }
                // Redraws the rows so their checked state is bound again from items after the list
                // is shown or hidden.
                adapter.notifyDataSetChanged();
                break;
        }

    }

    View filterLayout;
    RelativeLayout allAlertContainer;
    RelativeLayout priceAlertContainer;
    RelativeLayout generalAlertContainer;
    RelativeLayout newsContainer;

    CustomTextView defaultFilterLabel;
    RelativeLayout applyContainer;

    /**
     * Holds one of "all_alerts", "price_alert", "notify_alert" or "notification_alert";
     * selectAlertType sets it, and onCreateView and reloadItems switch on it, where any other
     * value matches no case.
     */
    String alertType = "all_alerts";
    /**
     * Text of the chosen status row, compared ignoring case with each row's message; "All Alerts"
     * is the reset value.
     */
    String alertStatus = "All Alerts";

    RadioButton radioAll;
    RadioButton radioPriceAlert;
    RadioButton radioGeneralAlert;
    RadioButton radioNews;

    ListView statusList;
    RelativeLayout statusLabelContainer;
    RelativeLayout statusContainer;
    ImageView statusArrow;
    /**
     * Tracks whether statusList is shown; it starts false to match onCreateView hiding the list.
     */
    boolean statusExpanded = false;

    AlertStatusAdapter adapter;
    /**
     * Rows of statusList: message is the row text and success is its checked state. The same list
     * object is passed to the adapter, so reloadItems and toggleItem edit it in place and then
     * notify the adapter.
     */
    ArrayList<OperationResult> items = new ArrayList<>();

    /**
     * Binds each OperationResult in items to a row with a label and a radio button, reusing
     * inflated rows through a ViewHolder kept in the row's tag.
     */
    private class AlertStatusAdapter extends BaseAdapter {

        private class ViewHolder {
            CustomTextView title;
            CustomRadioButton radioButton;
        }

        private LayoutInflater inflater;
        private ArrayList<OperationResult> items;

        public AlertStatusAdapter(ArrayList<OperationResult> items) {
            this.items = items;
            // Needs an attached activity, which holds because the adapter is created in
            // onCreateView.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Only newly inflated rows run findViewById; recycled rows get their views back from
            // the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_alert_status_filter, viewGroup, false);
                holder.radioButton = (CustomRadioButton) view.findViewById(R.id.statusButton);
                holder.title = (CustomTextView) view.findViewById(R.id.statusLabel);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final OperationResult item = items.get(i);
            holder.title.setText(item.message);
            holder.radioButton.setChecked(item.success);
            // The listener is replaced on every bind, so a recycled row's button toggles the item
            // it now shows, not the one it was first bound to.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleItem(item);
                }
            });
            // Rows are striped by position: rows 0, 2 and 4 take mwAlternateColor2 and rows 1 and
            // 3 take mwAlternateColor1, both read from the current theme through AppHelper2.
            if (i % 2 == 0) {
                view.setBackgroundColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.mwAlternateColor2));
            } else {
                view.setBackgroundColor(AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.mwAlternateColor1));
            }
            return view;
        }

    }


    /**
     * Notified when the exit slide animation ends, so the host can act once the panel is off
     * screen.
     */
    public interface FilterDismissListener {
        void onDismissed();
    }

    private FilterCallback callback;

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the field defaults only for keys that are present; a key that is
        // present with a null value still replaces the default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("alertType")) {
                alertType = bundle.getString("alertType");
            }
            if (bundle.containsKey("alertStatus")) {
                alertStatus = bundle.getString("alertStatus");
            }
        }
    }

    FilterDismissListener dismissListener;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        super.onCreateAnimation(transit, enter, nextAnim);

        Animation animation = enter ?
                AnimationUtils.loadAnimation(getActivity(), R.anim.from_right) :
                AnimationUtils.loadAnimation(getActivity(), R.anim.to_right);

        // Only the exit animation reports its end, by calling dismissListener, which must already
        // be set through setDismissListener or a NullPointerException is thrown.
        if (!enter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissListener.onDismissed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.alertfilter_layout, container, false);

        filterLayout = rootView.findViewById(R.id.filterLayout);
        allAlertContainer = (RelativeLayout) rootView.findViewById(R.id.allAlertContainer);
        priceAlertContainer = (RelativeLayout) rootView.findViewById(R.id.priceAlertContainer);
        generalAlertContainer = (RelativeLayout) rootView.findViewById(R.id.generalAlertContainer);
        newsContainer = (RelativeLayout) rootView.findViewById(R.id.newsContainer);

        radioAll = (RadioButton) rootView.findViewById(R.id.radioAll);
        radioPriceAlert = (RadioButton) rootView.findViewById(R.id.radioPriceAlert);
        radioGeneralAlert = (RadioButton) rootView.findViewById(R.id.radioGeneralAlert);
        radioNews = (RadioButton) rootView.findViewById(R.id.radioNews);

        applyContainer = (RelativeLayout) rootView.findViewById(R.id.btnApplyCotainer);
        defaultFilterLabel = (CustomTextView) rootView.findViewById(R.id.txtDefaulFilter);

        statusList = (ListView) rootView.findViewById(R.id.alertStatusList);
        statusLabelContainer = (RelativeLayout) rootView.findViewById(R.id.alertStatusLabelContainer);
        statusContainer = (RelativeLayout) rootView.findViewById(R.id.alertStatusContainer);
        statusArrow = (ImageView) rootView.findViewById(R.id.imgStatusSelector);

        // Tapping anywhere on a row toggles it the same way the row's own radio button does.
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OperationResult item = (OperationResult) adapter.getItem(i);
                toggleItem(item);
            }
        });


        filterLayout.setOnClickListener(this);
        allAlertContainer.setOnClickListener(this);
        priceAlertContainer.setOnClickListener(this);
        generalAlertContainer.setOnClickListener(this);
        newsContainer.setOnClickListener(this);

        radioAll.setOnClickListener(this);
        radioNews.setOnClickListener(this);
        radioGeneralAlert.setOnClickListener(this);
        radioPriceAlert.setOnClickListener(this);
        defaultFilterLabel.setOnClickListener(this);
        applyContainer.setOnClickListener(this);

        statusLabelContainer.setOnClickListener(this);

        // items is still empty at this point; the selectAlertType call below fills it.
        adapter = new AlertStatusAdapter(items);

        statusList.setAdapter(adapter);

        // Restores the initial type from alertType. A value outside the four cases checks no radio
        // button and leaves items empty, and a null value makes this String switch throw a
        // NullPointerException.
        switch (alertType) {
            case "all_alerts":
                selectAlertType(radioAll);
                break;
            case "price_alert":
                selectAlertType(radioPriceAlert);
                break;
            case "notify_alert":
                selectAlertType(radioGeneralAlert);
                break;
            case "notification_alert":
                selectAlertType(radioNews);
                break;
        }
        // The status list always starts collapsed, matching statusExpanded's false default;
        // tapping the status label container expands it.
        statusList.setVisibility(View.GONE);

        return rootView;
    }

    // Toggles the tapped status and clears every other one
    private void toggleItem(OperationResult item) {
        // Matching is by message ignoring case, so every row whose text equals the tapped one
        // flips and all other rows are cleared; tapping a row that is already checked leaves no
        // row checked.
        for (OperationResult entry : items) {
            if (entry.message.equalsIgnoreCase(item.message)) {
                entry.success = !entry.success;
                alertStatus = item.message;
            } else {
                entry.success = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void reloadItems() {
        // Rebuilds items for the current alertType from string-array resources, then checks each
        // row whose text matches alertStatus.
        ArrayList<String> list = new ArrayList<>();
        items.clear();
        // The container is shown by default and hidden only for "notification_alert", which has no
        // status rows; an unknown type also yields no rows but leaves the container visible.
        statusContainer.setVisibility(View.VISIBLE);
        switch (alertType) {
            case "all_alerts":
                // Joins the types array and then the statuses array, skipping any status already
                // present by exact, case-sensitive equals; for example, arrays {A, B} and {B, C}
                // give A, B, C.
                list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.alert_types_array)));
                for (String r : getResources().getStringArray(R.array.alert_status_array)) {
                    if (!list.contains(r)) {
                        list.add(r);
                    }
                }
                break;
            case "price_alert":
                list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.alert_types_array)));
                break;
            case "notify_alert":
                list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.alert_status_array)));
                break;
            case "notification_alert":
                statusContainer.setVisibility(View.GONE);
                break;
        }
        for (String string : list) {
            OperationResult result = new OperationResult();
            result.message = string;
            // Both branches check only rows whose text equals alertStatus ignoring case, so rows
            // that differ only in case, which the duplicate check above keeps, are all checked.
            if (alertStatus.equalsIgnoreCase("All Alerts")) {
                if (result.message.equalsIgnoreCase("All Alerts")) {
                    result.success = true;
                }
            } else {
                if (result.message.equalsIgnoreCase(alertStatus)) {
                    result.success = true;
                }
            }

            items.add(result);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each branch sets alertType and checks exactly one radio button itself, so the four buttons
     * act as one group. Any button other than the first three, including null, falls to the news
     * branch, and every path ends by rebuilding the status rows.
     */
    private void selectAlertType(RadioButton radioButton) {
        if (radioButton == radioAll) {
            alertType = "all_alerts";
            radioAll.setChecked(true);
            radioPriceAlert.setChecked(false);
            radioGeneralAlert.setChecked(false);
            radioNews.setChecked(false);
        } else if (radioButton == radioPriceAlert) {
            alertType = "price_alert";
            radioAll.setChecked(false);
            radioPriceAlert.setChecked(true);
            radioGeneralAlert.setChecked(false);
            radioNews.setChecked(false);
        } else if (radioButton == radioGeneralAlert) {
            alertType = "notify_alert";
            radioAll.setChecked(false);
            radioPriceAlert.setChecked(false);
            radioGeneralAlert.setChecked(true);
            radioNews.setChecked(false);
        } else {
            alertType = "notification_alert";
            radioAll.setChecked(false);
            radioPriceAlert.setChecked(false);
            radioGeneralAlert.setChecked(false);
            radioNews.setChecked(true);
        }

        reloadItems();
    }

    public void setDismissListener(FilterDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
