/*
 * Builds the sort sheet: reads the selected header, its order and the screen kind from the
 * fragment arguments, picks the matching header list, marks the selected row and hands the list to
 * a SortAdapter. Row taps come back through onSortChanged, which updates the held selection and
 * redraws; the reset button writes a per-screen default selection into the same fields. Nothing
 * reaches the outside listener until the apply button, which reports headerId, headerOrder and
 * orderValue, broadcasts a SORT intent and dismisses; the dismiss area only broadcasts and
 * dismisses.
 */
package app.sort2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources2.ResourceIds;
import app.resources2.LayoutRes;

import app.tableheader.HeaderProvider;

import cydelix.ViewType;

import broadcast.LocalBroadcastHelper;

import app.resources2.FragmentHost;

public class SortFragment extends Fragment implements SortListener {
    private SortAdapter adapter;
    private ArrayList<HeaderModel> headers;
    /**
     * Outside receiver of the final choice; setListener must be called before apply is tapped,
     * since apply uses it without a null check.
     */
    public SortListener listener;
    private String module;
    private ViewType viewType;
    private int headerOrder;
    public boolean viewCreated;
    /**
     * Static, so shared by every instance: cleared by any row tap and set back to true by a market
     * watch reset.
     */
    public static boolean defaultSort = true;
    private boolean portfolioTransactions = false;
    private int headerId;
    private boolean isMwType;
    private LocalBroadcastHelper broadcastManager;
    /**
     * Reported as the third value on apply: 2 when nothing was touched, 1 after a row tap (the
     * adapter always passes 1), and 0 after a reset outside market watch.
     */
    private byte orderValue = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_sort, container, false);
        viewCreated = true;
        // getArguments must be non-null; every value below is read from it without a check.
        Bundle bundle = getArguments();
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        headerId = bundle.getInt("HEADER_ID");
        headerOrder = bundle.getInt("HEADER_ORDER");
        // Falls back to an empty string when the key is missing or null, so the module comparisons
        // below never see null from this line.
        module = bundle.getString("MODULE", "");
        isMwType = bundle.getBoolean("MW_TYPE");
        viewType = (ViewType) bundle.getSerializable("VIEW_TYPE");
        portfolioTransactions = bundle.getBoolean("PORTFOLIO_TRANSACTIONS");

        // The view type picks the list first; only when it matches none of these five types does
        // the module name decide.
        if (viewType == ViewType.DEFAULT_VIEW) {
            headers = HeaderProvider.getInstance().buildRatingHeaders();
        } else if (viewType == ViewType.DETAIL_VIEW) {
            headers = HeaderProvider.getInstance().buildFundListHeaders();
        } else if (viewType == ViewType.PORTFOLIO_DEFAULT_VIEW) {
            headers = HeaderProvider.getInstance().buildHeaders(portfolioTransactions);
        } else if (viewType == ViewType.PORTFOLIO_PERFORMANCE_VIEW) {
            headers = HeaderProvider.getInstance().buildComparisonHeaders();
        } else if (viewType == ViewType.NFO_SORT) {
            headers = HeaderProvider.getInstance().buildDateHeaders();
        } else {
            if (module.equalsIgnoreCase("Portfolio_equity")) {
                headers = HeaderProvider.getInstance().buildHoldingHeaders();
            } else if (module.equalsIgnoreCase("Research")) {
                headers = HeaderProvider.getInstance().buildPotentialReturnHeaders();
                if (bundle.containsKey("addRiskRewardSort")) {
                    HeaderModel rewardModel = new HeaderModel();
                    rewardModel.name = "Risk Reward Ratio";
                    rewardModel.label = "Risk Reward Ratio";
                    rewardModel.id = 62;
                    headers.add(rewardModel);
                }
                // Drops the potential percent row, which sits just before the risk reward row if
                // addRiskRewardSort was also given, since that row was just appended.
                if (bundle.containsKey("removePotentialPercet")) {
                    headers.remove(headers.size() - (bundle.containsKey("addRiskRewardSort") ? 2 : 1));
                }

                // Every Research list ends with the updated date time row, id 63, which the
                // Research reset makes the default.
                HeaderModel updatedDateTimeModel = new HeaderModel();
                updatedDateTimeModel.name = "Updated date time";
                updatedDateTimeModel.label = "Updated date time";
                updatedDateTimeModel.id = 63;
                headers.add(updatedDateTimeModel);
            } else {
                headers = HeaderProvider.getInstance().buildScripHeaders();
                // Give the matching column the saved header id
                switch (headerId) {
                    case 10:
                        headers.get(4).id = 10;
                        break;

                    case 11:
                        headers.get(4).id = 11;
                        break;

                    case 12:
                        headers.get(3).id = 12;
                        break;

                    case 13:
                        headers.get(3).id = 13;
                        break;

                    case 14:
                        headers.get(5).id = 14;
                        break;

                    case 15:
                        headers.get(5).id = 15;
                        break;

                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.rv_sort);
        TextView apply = (TextView) view.findViewById(ResourceIds.btnApply);
        TextView reset_filter = (TextView) view.findViewById(ResourceIds.tv_default);

        if (isMwType)
            reset_filter.setVisibility(View.GONE);
        else
            reset_filter.setVisibility(View.VISIBLE);

        // Marks only the saved header with the saved order and every other row with 2, the
        // unsorted state; if no row carries headerId, all rows show unsorted.
        for (HeaderModel model : headers) {
            if (model.id == headerId) {
                model.order = headerOrder;
            } else {
                model.order = 2;
            }
        }

        // The adapter holds this same list object, so later in-place edits of order show once
        // updateHeaders is called.
        adapter = new SortAdapter(getActivity(), headers);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        apply.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     // Sends the held selection, which reflects the last row tap
                                     // or reset since the view was made.
                                     listener.onSortChanged(headerId, headerOrder, orderValue);
                                     broadcastManager.sendBroadcast(new Intent().setAction("SORT"));
                                     listener.onDismiss();
                                 }
                             }
        );

        // Changes only the held selection and the rows; nothing is reported until apply. Each
        // screen has its own default: market watch uses id -2 up (cleared instead when isMwType),
        // NFO 304 up, Research 63 down, Portfolio and Portfolio_equity 100 up, other modules on
        // the four list view types 101 down, and WatchList or any remaining module clears the
        // selection.
        reset_filter.setOnClickListener(v -> {
            if (module != null && module.equalsIgnoreCase("MARKET_WATCH")) {
                defaultSort = true;
                headerId = -2;
                headerOrder = 0;
                if (isMwType) {
                    clearSelection();
                } else {
                    for (HeaderModel model : headers) {
                        if (model.id == -2) {
                            model.order = 0;
                        } else {
                            model.order = 2;
                        }
                    }
                }
            } else {
                // Only this non-market-watch path sets orderValue to 0; the market watch path
                // leaves it as it was.
                orderValue = 0;
                // NFO is checked first, so an NFO screen keeps its 304 default whatever the
                // module.
                if (viewType == ViewType.NFO_SORT) {
                    headerId = 304;
                    headerOrder = 0;
                    for (HeaderModel model : headers) {
                        if (model.id == 304) {
                            model.order = 0;
                        } else {
                            model.order = 2;
                        }
                    }
                } else if (module.equalsIgnoreCase("Research")) {
                    for (HeaderModel model : headers) {
                        if (model.id == 63) {
                            model.order = 1;
                        } else {
                            model.order = 2;
                        }
                    }
                    headerOrder = 1;
                    headerId = 63;
                } else if (viewType == ViewType.DEFAULT_VIEW || viewType == ViewType.DETAIL_VIEW || viewType == ViewType.PORTFOLIO_DEFAULT_VIEW || viewType == ViewType.PORTFOLIO_PERFORMANCE_VIEW) {
                    if (module != null && module.equals("WatchList")) {
                        clearSelection();
                    } else if (module != null && module.equals("Portfolio")) {
                        headerOrder = 0;
                        headerId = 100;
                        for (HeaderModel model : headers) {
                            if (model.id == 100) {
                                model.order = 0;
                            } else {
                                model.order = 2;  // No sort
                            }
                        }
                    } else {
                        headerId = 101;
                        headerOrder = 1;
                        for (HeaderModel model : headers) {
                            if (model.id == 101) {
                                model.order = 1;
                            } else {
                                model.order = 2;
                            }
                        }
                    }
                } else {
                    if (module.equals("Portfolio_equity")) {
                        headerOrder = 0;
                        headerId = 100;
                        for (HeaderModel model : headers) {
                            if (model.id == 100) {
                                model.order = 0;
                            } else {
                                model.order = 2;
                            }
                        }
                    } else {
                        clearSelection();
                    }
                }
            }
            // Every reset branch edits order in place, so one redraw here covers them all.
            adapter.updateHeaders(headers);
        });

        // Closing from outside the list broadcasts SORT and dismisses without reporting a sort, so
        // taps not yet applied are never sent.
        view.findViewById(ResourceIds.view_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (broadcastManager != null) {
                    broadcastManager.sendBroadcast(new Intent().setAction("SORT"));
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // Set true here and false in onDestroy, bracketing the time this view exists.
        if (FragmentHost.getInstance().getListener() != null) {
            FragmentHost.getInstance().getListener().setSortShowing(true);
        }

        return view;
    }

    /**
     * Leaves no row selected: headerId 0 and order 2, so apply would report no sort column.
     */
    private void clearSelection() {
        headerId = 0;        // No header selected
        headerOrder = 2;     // No sort 

        // Clear all header selections
        for (HeaderModel model : headers) {
            model.order = 2;  // Set all sort states to unsorted
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (FragmentHost.getInstance().getListener() != null) {
            FragmentHost.getInstance().getListener().setSortShowing(false);
        }

        // onDismiss is also sent on destroy, so after apply the listener can receive it twice for
        // one showing.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onSortChanged(int id, int sortOrder, byte val) {
        orderValue = val;
        headerId = id;
        headerOrder = sortOrder;
        defaultSort = false;

        // Headers 12/13 and 14/15 share a row and use a different id for each sort order
        if (id == 13 || id == 12) {
            if (headerOrder == 0)
                headerId = 13;
            else if (headerOrder == 1)
                headerId = 12;
        } else if (id == 14 || id == 15) {
            if (headerOrder == 0)
                headerId = 15;
            else if (headerOrder == 1)
                headerId = 14;
        }

        // Matches on the tapped id rather than the remapped headerId, since the row still carries
        // the id it was drawn with.
        for (HeaderModel model : headers) {
            if (model.id == id) {
                model.order = headerOrder;
            } else {
                model.order = 2;
            }
        }
        adapter.updateHeaders(headers);
    }

    @Override
    public void onFilterChanged(String status, String category, String plan, boolean ownSchemesOnly, HashMap<String, ArrayList<String>> fullList) {

    }

    @Override
    public void onDismiss() {

    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }
}
