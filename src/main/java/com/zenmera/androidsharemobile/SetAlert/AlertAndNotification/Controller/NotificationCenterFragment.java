/*
 * Shows a searchable, pull-to-refresh list of notifications fetched from the server. Each fetch
 * keeps either only the items whose code is 3025 or only the others, depending on showAlertOnly.
 * fetchNotifications stores the sorted result in notifications and copies it into
 * filteredNotifications. The adapter copies these into its own items and allItems lists. Typing in
 * the search field runs NotificationFilter, and isFiltering decides whether a later fetch
 * re-applies the current query or resets the list. Tapping a row parses the item's source JSON and
 * then either switches the host activity's page, broadcasts the notification locally, or opens its
 * web link.
 */
package com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.OrderSummary;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.NetworkUtils;
import app.util.SharedBuffers;

import broadcast.LocalBroadcastHelper;

import com.zenmera.androidsharemobile.Banners.Controller.BannerWebViewActivity;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import ui.AlertAsync;

public class NotificationCenterFragment extends Fragment {

    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private NotificationAdapter adapter;
    private EditText searchView;
    private ImageView clearButton;
    /**
     * notifications holds the full fetched list for the current mode, sorted newest first.
     * filteredNotifications is a copy of it that the filter returns for empty or one-character
     * queries.
     */
    private ArrayList<OrderSummary> notifications = new ArrayList<>(0);
    private List<OrderSummary> filteredNotifications = new ArrayList<>();
    /**
     * True while the search field has text. A successful fetch reads it to choose between
     * re-running the filter and resetting the adapter.
     */
    private boolean isFiltering = false;
    /**
     * Read on every fetch, so a change only takes effect on the next fetch. When true, only items
     * with code 3025 are kept; when false, every other item is kept.
     */
    boolean showAlertOnly = false;

    // Fetches notifications from the server.
    private void fetchNotifications() {
        // With no connection, the lists keep their old contents; the refresh spinner is stopped
        // and a no-network alert is shown.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AlertAsync asyncTask = new AlertAsync(6, getActivity());
            asyncTask.putMyNotificationParams();

            asyncTask.setCallback(new AlertAsync.AlertCallback() {
                @Override
                public void onSuccess(ArrayList<OrderSummary> data) {
                    // The callback can arrive after the fragment is detached; returning early
                    // avoids touching views or a null activity.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    notifications.clear();
                    for (OrderSummary item : data) {
                        // Example: codes [3025, 100, 3025] with showAlertOnly false keep only the
                        // 100 item; with it true, they keep the two 3025 items.
                        if (item.code == 3025 && showAlertOnly) {
                            notifications.add(item);
                        } else if (item.code != 3025 && !showAlertOnly) {
                            notifications.add(item);
                        }
                    }
                    // Sorting before the copy lets filteredNotifications and the adapter lists
                    // inherit the newest-first order.
                    sortNotifications();
                    filteredNotifications.clear();
                    filteredNotifications.addAll(notifications);
                    if (adapter != null) {
                        // With a query active, only allItems is refreshed and the filter re-runs
                        // on the trimmed text, so the list shows matches from the new data instead
                        // of everything.
                        if (isFiltering) {
                            adapter.allItems.clear();
                            adapter.allItems.addAll(notifications);
                            adapter.getFilter().filter(searchView.getText().toString().trim());
                        } else {
                            // resetItems also shows or hides the empty view; notifyDataSetChanged
                            // then redraws the rows.
                            adapter.resetItems();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    AppHelper2.getInstance().updateBadge();
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    // On error the previously loaded list stays on screen, and the empty view
                    // appears only if nothing was ever loaded.
                    if (notifications.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    AppHelper2.getInstance().updateBadge();
                }
            });
            asyncTask.execute("https://mobile.example/mobtiger/service/notification/retrieveNotificationCenter");
        } else {
            // Null-checked because onCreate can call fetchNotifications before onCreateView has
            // assigned swipeRefresh.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    // Handles the click event on a notification item.
    private void handleNotificationClick(OrderSummary order) {
        // A tap on an item with an empty or null source does nothing. Any JSON or other exception
        // below is caught and printed, so a malformed payload is silently ignored.
        if (!TextUtils.isEmpty(order.source)) {
            try {
                JSONObject jsonObject = new JSONObject(order.source);
                if (jsonObject.has("msgNewStructure")) {
                    NotificationInfo notificationInfo = new NotificationInfo(new JSONObject(jsonObject.getString("msgNewStructure")));
                    // Only a navFlag of "Y" (any case) leads anywhere; other values make the tap
                    // do nothing.
                    if (notificationInfo.getNavFlag().equalsIgnoreCase("Y")) {
                        if (TextUtils.isEmpty(notificationInfo.getWebUrl())) {
                            // Without a web URL, message type 105 only switches an
                            // AlertAndNotificationActivity host to page 1. Every other type fires
                            // order event 21 and broadcasts the parsed notification locally under
                            // the action "notificationreceiver".
                            if (notificationInfo.getCustomFields().getMessageType() == 105) {
                                if (getActivity() != null && getActivity() instanceof AlertAndNotificationActivity) {
                                    ((AlertAndNotificationActivity) getActivity()).setCurrentPage(1);
                                }
                            } else {
                                // pendingRefresh is set for every message type except 169.
                                if (notificationInfo.getCustomFields().getMessageType() != 169) {
                                    AppHelper2.getInstance().pendingRefresh = true;
                                }
                                OrderTicket.callback.onOrderEvent((short) 21, new OrderTicket());
                                Intent intent = new Intent("notificationreceiver");
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("Notification", notificationInfo);
                                intent.putExtras(bundle);
                                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        } else {
                            // With a web URL, openInsideApp "Y" keeps the link in the app: type
                            // 162 goes through openNotificationLink and other types go to
                            // BannerWebViewActivity. Any other value hands the URL to an external
                            // ACTION_VIEW handler.
                            if (notificationInfo.openInsideApp.equalsIgnoreCase("Y")) {
                                if (notificationInfo.getCustomFields().getMessageType() == 162) {
                                    AppHelper2.getInstance().openNotificationLink(notificationInfo, getActivity(), false, false);
                                } else {
                                    startActivity(new Intent(getActivity(), BannerWebViewActivity.class).putExtra("webUrl", notificationInfo.getWebUrl()));
                                }
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notificationInfo.getWebUrl())));
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Sorts the list of notifications by timestamp, newest first.
    private void sortNotifications() {
        Collections.sort(notifications, new Comparator<OrderSummary>() {
            @Override
            public int compare(OrderSummary o1, OrderSummary o2) {
                // The comparator returns 1 when o1 is older, so larger timestamps come first; for
                // example, 5 and 9 sort as 9, 5. Ties return 0, and the stable Collections.sort
                // keeps them in server order.
                return o1.timestamp < o2.timestamp ? 1 : (o1.timestamp > o2.timestamp) ? -1 : 0;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fetch runs only when SharedBuffers.payload is set; otherwise the list stays
        // empty until the user swipes to refresh.
        if (SharedBuffers.payload != null) {
            AppHelper2.getInstance().loadNotifications(getActivity(), true);
            fetchNotifications();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_mynotification_fragment, viewGroup, false);
        ListView listView = view.findViewById(R.id.notificationListView);
        emptyView = view.findViewById(R.id.txt_no_data);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        searchView = view.findViewById(R.id.searchview);
        clearButton = view.findViewById(R.id.clearText);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotifications();
            }
        });

        // The constructor snapshots notifications as they are now, so data fetched before this
        // point appears right away.
        adapter = new NotificationAdapter();
        listView.setAdapter(adapter);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter runs on every change, including a change to empty text, which
                // restores the full list.
                adapter.getFilter().filter(charSequence);
                if (charSequence.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    isFiltering = false;
                } else {
                    isFiltering = true;
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides this button, clears
                // isFiltering and restores the full list.
                searchView.setText("");
            }
        });

        return view;
    }

    // Adapter for the notification list view.
    private class NotificationAdapter extends BaseAdapter implements Filterable {
        /**
         * items is what the ListView shows and allItems is what searches scan. Both are separate
         * copies of the fragment's notifications list.
         */
        private List<OrderSummary> items;

        private LayoutInflater inflater;
        private List<OrderSummary> allItems;

        private NotificationAdapter() {
            // Needs an attached activity; the adapter is only built in onCreateView.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<OrderSummary>();
            // Initialize the items list to fetched notifications
            items.clear();
            items.addAll(notifications);
            allItems = new ArrayList<>();
            allItems.addAll(notifications);
        }

        public void resetItems() {
            // Reset the items list to all items
            items.clear();
            items.addAll(notifications);
            allItems.clear();
            allItems.addAll(notifications);
            if (notifications.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            return new NotificationFilter();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the row position, so it changes whenever the list is filtered or
            // reloaded.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the child views cached in its tag instead of looking them up
            // again.
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.row_my_notification, viewGroup, false);

                viewHolder.timeView = view.findViewById(R.id.txtNotificationTime);
                viewHolder.messageView = view.findViewById(R.id.txtNotificationMessage);
                viewHolder.cardView = view.findViewById(R.id.cardView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Get the notification for the current position
            final OrderSummary order = items.get(i);
            // Set the notification message
            viewHolder.messageView.setText(order.title);
            // Set the notification time
            viewHolder.timeView.setText(AppHelper2.getInstance().formatDate(order.timestamp, "dd-MMM-yyyy"));
            // Set the click listener on the card
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleNotificationClick(order); // Handle card click
                }
            });


            return view;
        }

        class ViewHolder {
            TextView timeView;  // TextView for displaying notification time
            TextView messageView; // TextView for displaying the notification message
            CardView cardView; // CardView containing the notification
        }

        private class NotificationFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults result = new FilterResults();
                // A trimmed query of one character or less counts as no query and returns the full
                // list. For example, "a" shows everything, while "ab" keeps titles containing "ab"
                // in any case.
                if (charSequence != null && charSequence.toString().trim().length() > 1) {
                    List<OrderSummary> filtered = new ArrayList<>();
                    String filter = charSequence.toString().trim().toLowerCase(Locale.US);

                    for (int i = 0; i < allItems.size(); i++) {
                        // Both sides are lowercased with Locale.US, so matching does not depend on
                        // the device's locale.
                        if (allItems.get(i).title.toLowerCase(Locale.US).contains(filter)) {
                            filtered.add(allItems.get(i));
                        }
                    }
                    result.count = filtered.size();
                    result.values = filtered;
                } else {
                    // The shared filteredNotifications list itself is returned, not a copy;
                    // publishResults copies its elements into items.
                    result.count = filteredNotifications.size();
                    result.values = filteredNotifications;
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs performFiltering off the UI thread and this method on it, so items
                // is only replaced here. The empty view then reflects the filtered count, so a
                // search with no matches shows it.
                items.clear();
                items.addAll((ArrayList<OrderSummary>) filterResults.values);
                notifyDataSetChanged();
                if (items.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }


}
