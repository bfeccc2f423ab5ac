/*
 * Hosts one report screen inside a tab. It has a header with a report dropdown, sort, filter and
 * view-toggle controls, cancel-all and square-off buttons, and a child container that shows the
 * chosen report fragment. onCreateView reads the tab index and report name from the arguments,
 * builds that tab's dropdown list, sizes the popup and calls selectReport, which swaps in the
 * matching child and decides which header parts show. Header clicks are forwarded through
 * toggleViewCallback to the child that last registered for them, and children call back through
 * the ToggleListener methods to show, enable or lock header controls. Picking a dropdown item must
 * first pass a session check, and the tab index and selection live in static fields shared by
 * every instance.
 */
package app.reports;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.callbacks.ActionListener;
import app.callbacks.FlagListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.process.OrderModelUpdater;
import app.trading.OrderTicket;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.UserSession;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import feedback.FeedbackUiState;
import cydelix.ViewType;
import review.ReviewCallback;
import review.AppReviewUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as listener for the dropdown popup, the dialog OK button, child header requests, the
 * equity/MTF switch and review completion, so children and dialogs are handed this instance
 * directly.
 */
public class ReportMainFragment extends Fragment implements AdapterView.OnItemClickListener, TradeDialogs.OkListener, ToggleListener, CompoundButton.OnCheckedChangeListener, ReviewCallback {

    private LinearLayout ll_filterby, ll_Toggle_Eq_Emf;
    public FrameLayout frame_filter;
    /**
     * Labels shown in the dropdown for the current tab; selectReport matches these exact strings
     * in its switch cases, so a renamed resource entry would install no report.
     */
    private List<String> reportList;
    private DropdownAdapter adapter;
    private ListPopupWindow listPopupWindow;
    /**
     * Name of the report currently shown; static, so it survives into the next instance when the
     * arguments carry no value.
     */
    private static String spinnerSelected;
    /**
     * Tab index; saveSelectedReport and selectReport handle 0 (equity), 1 (derivatives), 3
     * (currency) and 4 (commodity), and index 2 selects and stores nothing.
     */
    private static int tabPosition;
    /**
     * Receives the equity/MTF switch state; selectReport assigns it only when the equity Limit
     * Statement is shown.
     */
    private FlagListener callback;
    /**
     * Child fragment that receives header clicks; selectReport assigns it only for reports that
     * use header controls, other reports leave the previous value in place.
     */
    private ActionListener toggleViewCallback;
    private TextView spReport;
    public TextView tvCurrentStatus;
    private SwitchCompat switchEQ_EMF;
    private LinearLayout llSortFilterHeader;
    private ImageView iv_card_to_list, iv_cancel_all;
    private LinearLayout ll_change_view;
    public TextView tvSort;
    private LinearLayout linear_sort;
    private CustomButton btnSqoff;
    /**
     * Card or list mode, loaded from shared preferences in onCreateView and flipped by
     * onChangeViewClick; static, so one value is shared by all instances.
     */
    public static ViewType viewType;
    /**
     * Height of the last dropdown row measured by measureMaxWidth; stays zero until that runs and
     * feeds the popup height estimate in the layout listener.
     */
    int itemHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ThemeManager.applyTheme(getActivity());
        View view = inflater.inflate(R.layout.fragment_report_main, container, false);

        // The popup must exist before bindViews, which sets its item listener, anchor and
        // modality.
        listPopupWindow = new ListPopupWindow(getActivity());
        final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.setCancelable(false);
        tradeDialogs.setOkListener(this);

        bindViews(view);
        // List mode hides the sort control and shows the list icon; card mode shows sort and the
        // card icon, matching what onChangeViewClick sets.
        viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("REPORT_LIST_CARD_VIEWTYPE");
        if (viewType == ViewType.LISTVIEW) {
            linear_sort.setVisibility(View.GONE);
            iv_card_to_list.setImageResource(R.drawable.ic_listview);
        } else {
            linear_sort.setVisibility(View.VISIBLE);
            iv_card_to_list.setImageResource(R.drawable.ic_cardview);
        }
        try {
            Bundle bundle = getArguments();
            if (getArguments() != null) {
                // With no arguments the static tab and selection left by a previous instance are
                // used unchanged; a missing name key defaults to "Order Book".
                tabPosition = bundle.getInt("tabPosition");
                spinnerSelected = bundle.getString("spinnerSelected", "Order Book");
            }
            // Keeps the parent's copy of the selection in step with this fragment.
            if (getParentFragment() != null) {
                ((ReportTabsFragment) getParentFragment()).spinnerSelected = spinnerSelected;
            }
            if (tabPosition == 0) {
                // Copied into an ArrayList so an entry can be removed; when EDIS is off the last
                // array entry is dropped, e.g. 10 entries become 9.
                reportList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.Order_Equity_reports_drop_down)));
                if (!UserSession.getInstance().edisEnabled) {
                    reportList.remove(reportList.size() - 1);
                }
            } else {
                // Other tabs use Arrays.asList, a fixed-size list backed by the array, so no entry
                // may be added or removed here.
                reportList = Arrays.asList(getResources().getStringArray(R.array.Order_De_Cu_reports));
            }

            adapter = new DropdownAdapter(getActivity(), reportList);
            //Set the height so that when item are more than 6 scroll will be there.
            if (reportList.size() > 6) {
                // First guess at the popup height, 60% of the display, e.g. 1200 px on a 2000 px
                // screen; the layout listener below refines it once positions are known.
                listPopupWindow.setHeight((int) (AppHelper2.getInstance().getDisplayHeight(getActivity()) * 0.6));
            } else {
                listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            }

			// measureMaxWidth also sets itemHeight, which the layout listener needs, so it has to
			// run before the first layout pass.
			int maxWidth = measureMaxWidth(adapter);
			listPopupWindow.setContentWidth(maxWidth);
			listPopupWindow.setAdapter(adapter);
			
			// indexOf gives -1 when the saved name is not in this tab's list, for instance the
			// removed EDIS entry, and that value is passed to the adapter as is.
			int selectedIndex = reportList.indexOf(spinnerSelected);
			adapter.setSelectedPosition(selectedIndex);

			spReport.setText(spinnerSelected);
			// The spinner's screen position and height are only known after layout, so the final
			// popup height is decided here.
			spReport.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						// Removed first so the height is computed once, not on every later layout
						// pass.
						spReport.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						int[] location = new int[2];
						spReport.getLocationOnScreen(location);
						if (reportList.size() > 6) {
							int itemY = location[1] + spReport.getHeight();
							int popTextvwH = AppHelper2.getInstance().dpToPx(getActivity(), 15);
							// Estimates where the popup would end: each row is itemHeight plus 15
							// dp, stacked below the spinner; e.g. itemHeight 100, padding 40, 8
							// rows, spinner bottom 300 gives 1420.
							int popupBottom = ((itemHeight + popTextvwH) * reportList.size()) + itemY;

							int screenHeight = AppHelper2.getInstance().getDisplayHeight(getActivity());
							// With a 2000 px screen and 40 px padding, 1420 is below 1960, so the
							// popup wraps its content; a zero estimate or one reaching 1960 caps
							// it at 60% of the screen.
							if (popupBottom == 0 || popupBottom >= screenHeight - popTextvwH) {
								listPopupWindow.setHeight((int) (screenHeight * 0.6));
							} else {
								listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
							}
						} else {
							int h = ListPopupWindow.WRAP_CONTENT;
							listPopupWindow.setHeight(h);
						}
					} catch (Exception e) {
						ExceptionLogger.logException(e);
					}
				}
			});
			
			// Installs the child for the starting report; any exception in this block is logged
			// and the inflated view is still returned.
			selectReport(tabPosition, spinnerSelected);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return view;
	}

	/**
	 * Measures every adapter row without limits and returns the widest, so the popup fits its
	 * longest label. Views are reused between rows of the same view type, and one FrameLayout acts
	 * as parent so inflated rows get layout params. An empty adapter returns 0 and leaves
	 * itemHeight unchanged.
	 */
	private int measureMaxWidth(DropdownAdapter adapter) {
		// UNSPECIFIED lets each row report its natural size instead of a parent-imposed one.
		int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int maxWidth = 0;
		View cachedView = null;
		FrameLayout parentView = null;

		int count = adapter.getCount();
		int lastViewType = 0;
		for (int i = 0; i < count; i++) {
			int currentViewType = adapter.getItemViewType(i);
			// A view built for another view type cannot be passed as convertView, so the cache is
			// dropped.
			if (currentViewType != lastViewType) {
				cachedView = null;
				lastViewType = currentViewType;
			}

			if (parentView == null) {
				parentView = new FrameLayout(getActivity());
			}

			cachedView = adapter.getView(i, cachedView, parentView);
			if (cachedView != null) {
				cachedView.measure(specWidth, specHeight);
				int width = cachedView.getMeasuredWidth();
				// Overwritten on each row, so it ends holding the last row's height.
				itemHeight = cachedView.getMeasuredHeight();
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
		}

		return maxWidth;
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        try {
            // The popup is anchored to spReport, which goes away with the view, so it is closed
            // here.
            if (listPopupWindow != null) {
                listPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the header views and wires their clicks; listPopupWindow must already be created.
     */
    private void bindViews(View view) {
        frame_filter = (FrameLayout) view.findViewById(R.id.frame_filter);
        spReport = (TextView) view.findViewById(R.id.spReport);
        tvCurrentStatus = (TextView) view.findViewById(R.id.tvCurrentStatus);
        llSortFilterHeader = (LinearLayout) view.findViewById(R.id.llSortFilterHeader);
        iv_card_to_list = (ImageView) view.findViewById(R.id.iv_card_to_list);
        tvSort = (TextView) view.findViewById(R.id.tv_sort);
        ll_change_view = (LinearLayout) view.findViewById(R.id.ll_change_view);
        ll_change_view.setOnClickListener(v -> onChangeViewClick(v));
        linear_sort = (LinearLayout) view.findViewById(R.id.linear_sort);
        linear_sort.setOnClickListener(v -> onSortClick(v));
        ll_filterby = (LinearLayout) view.findViewById(R.id.ll_filterby);
        ll_filterby.setOnClickListener(v -> onFilterByClick(v));
        spReport.setOnClickListener(v -> onSpinnerClick(v));
        ll_Toggle_Eq_Emf = (LinearLayout) view.findViewById(R.id.ll_Toggle_Eq_Emf);
        switchEQ_EMF = (SwitchCompat) view.findViewById(R.id.switchEQ_EMF);
        // Dropdown choices go to onItemClick; modal makes the popup take focus while open.
        listPopupWindow.setOnItemClickListener(this);
        listPopupWindow.setAnchorView(spReport);
        listPopupWindow.setModal(true);
        btnSqoff = (CustomButton) view.findViewById(R.id.btnSqoff);
        btnSqoff.setOnClickListener(v -> onSquareOffClick(v));

        iv_cancel_all = (ImageView) view.findViewById(R.id.iv_cancel_all);
        iv_cancel_all.setOnClickListener(v -> onCancelAllClick(v));
    }

    /**
     * Flips between card and list mode, updating the icon and sort visibility, then tells the
     * child to redraw. The preference is saved only when a child callback exists, so without one
     * the change is visual and not kept.
     */
    private void onChangeViewClick(View v) {
        if (viewType == ViewType.CARDVIEW) {
            linear_sort.setVisibility(View.GONE);
            viewType = ViewType.LISTVIEW;
            iv_card_to_list.setImageResource(R.drawable.ic_listview);
        } else {
            viewType = ViewType.CARDVIEW;
            linear_sort.setVisibility(View.VISIBLE);
            iv_card_to_list.setImageResource(R.drawable.ic_cardview);
        }
        if (toggleViewCallback != null) {
            toggleViewCallback.onViewTypeChanged();
            SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "REPORT_LIST_CARD_VIEWTYPE");
        }
    }

    /**
     * This and the following header handlers only forward to the current child; with no child
     * registered the click does nothing.
     */
    private void onCancelAllClick(View v) {
        if (toggleViewCallback != null) {
            toggleViewCallback.onCancelAllClicked();
        }
    }

    private void onSquareOffClick(View view) {
        if (toggleViewCallback != null) {
            toggleViewCallback.onSquareOffClicked();
        }
    }

    private void onSortClick(View v) {
        if (toggleViewCallback != null) {
            toggleViewCallback.onSortClicked();
        }
    }

    private void onFilterByClick(View v) {
        if (toggleViewCallback != null) {
            toggleViewCallback.onFilterClicked();
        }
    }

    private void onSpinnerClick(View v) {
        try {
            // Returns when not attached, since showing the popup needs the activity; the child is
            // told the dropdown is opening before it shows.
            if (!isAdded())
                return;
            if (toggleViewCallback != null) {
                toggleViewCallback.onReportDropdownOpened();
            }

            if (listPopupWindow != null) {
                listPopupWindow.show();
                FeedbackUiState.getInstance().setListPopup(listPopupWindow);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Children call this to show cancel-all and make the filter clickable; selectReport sets it
     * false before each swap and true only for Order Book.
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {
        iv_cancel_all.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        ll_filterby.setClickable(isEnabled);
    }

    /**
     * Shows the square-off button; selectReport hides it before each swap and shows it only for
     * Net Position / Turnover when that tab's square-off is not disabled.
     */
    @Override
    public void onVisibilityChanged(boolean isEnabled) {
        btnSqoff.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }


    /**
     * True locks all six header controls, false unlocks them all, including the filter, whatever
     * onEnabledChanged last set.
     */
    @Override
    public void onSelectedChanged(boolean isEnabled) {
        if (isEnabled) {
            spReport.setClickable(false);
            ll_change_view.setClickable(false);
            linear_sort.setClickable(false);
            ll_filterby.setClickable(false);
            btnSqoff.setClickable(false);
            iv_cancel_all.setClickable(false);
        } else {
            spReport.setClickable(true);
            ll_change_view.setClickable(true);
            linear_sort.setClickable(true);
            ll_filterby.setClickable(true);
            btnSqoff.setClickable(true);
            iv_cancel_all.setClickable(true);
        }
    }


    /**
     * Every choice first passes a session check. On success, reselecting the current report only
     * closes the popup, the EDIS bulk and two pledge entries run an action and close without
     * changing the selection, and any other entry is saved and shown. On failure the popup just
     * closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                String newSpinnerSelection = reportList.get(position);
                if (spinnerSelected.equals(newSpinnerSelection)) {
                    listPopupWindow.dismiss();
                    return;
                }

                // These actions never reach selectReport, so the current report and saved choice
                // stay as they were.
                if (newSpinnerSelection.equals("EDIS Bulk Authorization Report")) {
                    AppHelper2.getInstance().submitBulkAuthorization(getActivity());
                    listPopupWindow.dismiss();
                    return;
                }
                if (newSpinnerSelection.equals("DP to Pledge")) {
                    if (getActivity() != null) {
                        // The second argument selects the direction: false for DP to Pledge, true
                        // for Pledge to DP.
                        new OrderModelUpdater().launchEdisPledge(getActivity(), false);
                    }
                    listPopupWindow.dismiss();
                    return;
                }
                if (newSpinnerSelection.equals("Pledge to DP")) {
                    if (getActivity() != null) {
                        new OrderModelUpdater().launchEdisPledge(getActivity(), true);
                    }
                    listPopupWindow.dismiss();
                    return;
                }

                if (getParentFragment() != null) {
                    ((ReportTabsFragment) getParentFragment()).spinnerSelected = newSpinnerSelection;
                }
                saveSelectedReport(newSpinnerSelection);
                selectReport(tabPosition, newSpinnerSelection);
            }

            @Override
            public void onFailure() {
                listPopupWindow.dismiss();
            }
        });
    }


    /**
     * Keeps the choice in the AppConfig field for the tab; tab 2 and any unlisted index store
     * nothing.
     */
    private void saveSelectedReport(String newSpinnerSelection) {
        switch (tabPosition) {
            case 0: {
                AppConfig.equityReportType =  newSpinnerSelection;
                break;
            }
            case 1: {
                AppConfig.derivativesReportType =  newSpinnerSelection;
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                AppConfig.currencyReportType =  newSpinnerSelection;
                break;
            }
            case 4: {
                AppConfig.commodityReportType =  newSpinnerSelection;
                break;
            }
        }
    }


    /**
     * Shows the list's first report as if the user picked it; reportList must hold at least one
     * entry or get(0) throws.
     */
    void selectFirstReport() {
        String firstReport = reportList.get(0);
        if (getParentFragment() != null) {
            ((ReportTabsFragment) getParentFragment()).spinnerSelected = firstReport;
        }
        saveSelectedReport(firstReport);
        selectReport(tabPosition, firstReport);
    }


    /**
     * Packs totalPages into quantity and selectedItem into limitPrice of a fresh OrderTicket and
     * sends it with event code 3 through the static OrderTicket.callback, which must be set before
     * this is called.
     */
    public static void sendReportSelection(int totalPages, String selectedItem) {
        OrderTicket orderTicket = new OrderTicket();
        orderTicket.quantity = totalPages;
        orderTicket.limitPrice = selectedItem;
        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Passes the pause on to the report shown in innerReportFragment by calling its onPause
		// directly, unless the child manager has already paused it.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
		if (fragment != null && fragment.isResumed())
			fragment.onPause();
	}

	/**
	 * Makes newSpinnerSelection the shown report: updates the static state and arguments, resets
	 * the header, installs the matching child, wires callbacks and logs analytics. An exception
	 * anywhere is logged and stops the remaining steps, so the old child can stay on screen.
	 */
	private void selectReport(int tabPosition, String newSpinnerSelection) {
		try {
			this.tabPosition = tabPosition;
			tvSort.setBackgroundResource(R.drawable.circle_bg);
			this.spinnerSelected = newSpinnerSelection;
			// Writing the choice back into the arguments lets a recreated fragment start on the
			// same tab and report in onCreateView.
			if (getArguments() != null) {
				getArguments().remove("tabPosition");
				getArguments().remove("spinnerSelected");
				getArguments().putInt("tabPosition", tabPosition);
				getArguments().putString("spinnerSelected", newSpinnerSelection);
			}
			adapter.setSelectedPosition(reportList.indexOf(newSpinnerSelection));
			this.spReport.setText(newSpinnerSelection);
			listPopupWindow.dismiss();

			// Resets square-off, cancel-all and filter to off so each case turns on only what its
			// report needs.
			onVisibilityChanged(false);
			onEnabledChanged(false);

			LogHelper.logInfo("mIntSpinnerSelectedPosition", "" + newSpinnerSelection);
			// Dispatch is by tab, then by exact label; an unmatched label installs nothing but is
			// still sent to analytics.
			switch (tabPosition) {
				case 0:
					switch (newSpinnerSelection) {
						case "Order Book":
							// Only Order Book shows the filter and status text and enables
							// cancel-all.
							setHeaderVisibility(true,true);
							onEnabledChanged(true);
							EquityOrderBookFragment newFragment = new EquityOrderBookFragment();
							// The child gets header clicks through toggleViewCallback and calls
							// back into this instance to change the header.
							this.toggleViewCallback = newFragment;
							newFragment.setToggleListener(this);
							newFragment.setReviewCallback(this);
							showInnerFragment(newFragment);
							break;
						case "DP Holding (DPSR)":
							setHeaderVisibility(true,false);
							EquityDpsrReportFragment dpsrFragment = new EquityDpsrReportFragment();
							dpsrFragment.setParentCallback(this);
							this.toggleViewCallback = dpsrFragment;
							showInnerFragment(dpsrFragment);
							break;
						case "Net Position / Turnover":
							// Square-off shows only when the equity square-off flag is off.
							onVisibilityChanged(AppConfig.equitySquareOffDisabled ? false : true);
							setHeaderVisibility(true,false);
							EquityNetPositionReportFragment netPositionFragment = new EquityNetPositionReportFragment();
							netPositionFragment.setToggleListener(this);
							this.toggleViewCallback = netPositionFragment;
							showInnerFragment(netPositionFragment);
							break;
						case "Limit Statement":
							MyApplication.getInstance().limitStatementType = 0;//Equity Limit Statement
							setHeaderVisibility(false,false);
							// Must follow setHeaderVisibility, which always hides the toggle row;
							// the reverse order would leave it hidden.
							showEqEmfToggle();
							LimitStatementFragment fragment = new LimitStatementFragment();
							// Switch changes reach this fragment through onCheckedChanged.
							this.callback = fragment;
							showInnerFragment(fragment);
							break;
						case "MTF Holdings":
							setHeaderVisibility(true, false);
							EquityEmfHoldingsFragment equityEmfHoldingsFragment = new EquityEmfHoldingsFragment();
							equityEmfHoldingsFragment.setSelectionController(this);
							this.toggleViewCallback = equityEmfHoldingsFragment;
							showInnerFragment(equityEmfHoldingsFragment);
							break;
						case "MTF Collateral":
							setHeaderVisibility(true, false);
							EmfCollateralFragment emfCollateralFragment = new EmfCollateralFragment();
							this.toggleViewCallback = emfCollateralFragment;
							emfCollateralFragment.setActionModeListener(this);
							showInnerFragment(emfCollateralFragment);
							break;
						case "Trade Report":
							setHeaderVisibility(false, false);
							EquityTradeReportFragment equityTradeReportFragment = new EquityTradeReportFragment();
							showInnerFragment(equityTradeReportFragment);
							break;
						case "Intraday Limit":
							setHeaderVisibility(false, false);
							EquityIntradayLimitReportFragment equityIntradayFragment = new EquityIntradayLimitReportFragment();
							showInnerFragment(equityIntradayFragment);
							break;
						case "Unsettled Position":
							setHeaderVisibility(false, false);
							EquityUnsettledPositionReportFragment equityUnsettledPositionFragClass = new EquityUnsettledPositionReportFragment();
							showInnerFragment(equityUnsettledPositionFragClass);
							break;
						case "EDIS Bulk Authorization Report":
							setHeaderVisibility(false, false);
							// onItemClick handles this entry before reaching here, so this path
							// runs only when the name comes from the arguments or
							// selectFirstReport; no child is installed and the old one stays.
							try {
								AppHelper2.getInstance().submitBulkAuthorization(getActivity());
							} catch (Exception e) {
								ExceptionLogger.logException(e);
							}
							break;
					}
					//Analytics
					if (!newSpinnerSelection.equals("EDIS Bulk Authorization Report")) {
						// Skipped for EDIS, which opens no report.
						InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("EQUITY", newSpinnerSelection));
					}
					break;

				case 1:
					switch (newSpinnerSelection) {
						case "Order Book":
							setHeaderVisibility(true, true);
							onEnabledChanged(true);
							DerivativeOrderReportFragment derivativeOrderReportFragment = new DerivativeOrderReportFragment();
							this.toggleViewCallback = derivativeOrderReportFragment;
							derivativeOrderReportFragment.setTabListener(this);
							derivativeOrderReportFragment.setReportListener(this);
							showInnerFragment(derivativeOrderReportFragment);
							break;
						case "Trade Report":
							setHeaderVisibility(false, false);
							DerivativeTradeReportFragment derivativeTradeReportFragment = new DerivativeTradeReportFragment();
							showInnerFragment(derivativeTradeReportFragment);
							break;
						case "Net Position / Turnover":
							onVisibilityChanged(AppConfig.derivativeSquareOffDisabled ? false : true);
							setHeaderVisibility(true,false);
							DerivativeTurnOverReportFragment derivativeTurnOverReportFragment = new DerivativeTurnOverReportFragment();
							derivativeTurnOverReportFragment.setToggleListener(this);
							this.toggleViewCallback = derivativeTurnOverReportFragment;
							showInnerFragment(derivativeTurnOverReportFragment);
							break;
						case "UL Margin":
							setHeaderVisibility(false,false);
							DerivativeUlMarginReportFragment derivativeUlMarginReportFragment = new DerivativeUlMarginReportFragment();
							showInnerFragment(derivativeUlMarginReportFragment);
							break;
						case "Limit Statement":
							MyApplication.getInstance().limitStatementType = 1;//Derivative Limit
							setHeaderVisibility(false,false);
							LimitStatementFragment limitStatementFragment = new LimitStatementFragment();
							showInnerFragment(limitStatementFragment);
							break;
					}
					// Sent for every label on this tab, including one that matched no case.
					InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("DERIVATIVES", newSpinnerSelection));
					break;
				case 3:
					switch (newSpinnerSelection) {
						case "Order Book":
							setHeaderVisibility(true,true);
							onEnabledChanged(true);
							CurrencyOrderBookFragment currencyOrderBookFragment = new CurrencyOrderBookFragment();
							this.toggleViewCallback = currencyOrderBookFragment;
							currencyOrderBookFragment.setParentCallback(this);
							currencyOrderBookFragment.setReportListener(this);
							showInnerFragment(currencyOrderBookFragment);
							break;
						case "Trade Report":
							setHeaderVisibility(false, false);
							CurrencyTradeReportFragment currencyTradeReportFragment = new CurrencyTradeReportFragment();
							showInnerFragment(currencyTradeReportFragment);
							break;
						case "Net Position / Turnover":
							onVisibilityChanged(AppConfig.currencySquareOffDisabled ? false : true);
							setHeaderVisibility(true,false);
							CurrencyTurnOverReportFragment currencyTurnOverReportFragment = new CurrencyTurnOverReportFragment();
							currencyTurnOverReportFragment.setSortController(this);
							this.toggleViewCallback = currencyTurnOverReportFragment;
							showInnerFragment(currencyTurnOverReportFragment);
							break;
						case "UL Margin":
							setHeaderVisibility(false,false);
							CurrencyUlMarginReportFragment currencyUlMarginReportFragment = new CurrencyUlMarginReportFragment();
							showInnerFragment(currencyUlMarginReportFragment);
							break;
						case "Limit Statement":
							// Unlike tabs 0 and 1, this limit statement uses its own fragment and
							// does not set limitStatementType.
							setHeaderVisibility(false,false);
							CurrencyLimitStatementReportFragment currencyLimitStatementFragment = new CurrencyLimitStatementReportFragment();
							showInnerFragment(currencyLimitStatementFragment);
							break;
					}
					InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("CURRENCY", newSpinnerSelection));
					break;
				case 4:
					switch (newSpinnerSelection) {
						case "Order Book":
							setHeaderVisibility(true,true);
							onEnabledChanged(true);
							CommodityOrderBookFragment commodityOrderBookFragment = new CommodityOrderBookFragment();
							this.toggleViewCallback = commodityOrderBookFragment;
							commodityOrderBookFragment.setSelectionListener(this);
							commodityOrderBookFragment.setOrderRefreshListener(this);
							showInnerFragment(commodityOrderBookFragment);
							break;
						case "Trade Report":
							setHeaderVisibility(false, false);
							TradeReportFragment commodityTradeReportFragment = new TradeReportFragment();
							showInnerFragment(commodityTradeReportFragment);
							break;
						case "Net Position / Turnover":
							onVisibilityChanged(AppConfig.commoditySquareOffDisabled ? false : true);
							setHeaderVisibility(true,false);
							CommodityTurnOverReportFragment commodityTurnOverReportFragment = new CommodityTurnOverReportFragment();
							this.toggleViewCallback = commodityTurnOverReportFragment;
							commodityTurnOverReportFragment.setToggleListener(this);
							showInnerFragment(commodityTurnOverReportFragment);
							break;
						case "UL Margin":
							setHeaderVisibility(false,false);
							UlMarginFragment commodityUlMarginFragment = new UlMarginFragment();
							showInnerFragment(commodityUlMarginFragment);
							break;
						case "Limit Statement":
							setHeaderVisibility(false,false);
							CommodityLimitStatementFragment commodityLimitStatementFragment = new CommodityLimitStatementFragment();
							showInnerFragment(commodityLimitStatementFragment);
							break;
					}
					InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("COMMODITY", newSpinnerSelection));
					break;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

    /**
     * False hides the whole sort/filter row and the status; true shows the row, with filter and
     * status shown only when currentStatusVisibility is also true. The equity/MTF toggle row is
     * hidden in every case, so showEqEmfToggle must be called afterwards.
     */
    private void setHeaderVisibility(boolean headerVisibility, boolean currentStatusVisibility) {
        if (headerVisibility) {
            llSortFilterHeader.setVisibility(View.VISIBLE);
            if (currentStatusVisibility) {
                ll_filterby.setVisibility(View.VISIBLE);
                tvCurrentStatus.setVisibility(View.VISIBLE);
            } else {
                ll_filterby.setVisibility(View.GONE);                tvCurrentStatus.setVisibility(View.GONE);            }
        }else {
            llSortFilterHeader.setVisibility(View.GONE);
            tvCurrentStatus.setVisibility(View.GONE);
        }
        ll_Toggle_Eq_Emf.setVisibility(View.GONE);    }

    /**
     * Gives the child fresh arguments holding only the time it was added, then replaces whatever
     * child is in the container.
     */
    private void showInnerFragment(Fragment fragment) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("timeAdded", System.currentTimeMillis());
            fragment.setArguments(bundle);
            // commitAllowingStateLoss commits even after state is saved, where commit() would
            // throw, but such a change may be lost when the activity is restored.
            getChildFragmentManager().beginTransaction().replace(R.id.innerReportFragment, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showEqEmfToggle() {
        llSortFilterHeader.setVisibility(View.VISIBLE);
        ll_Toggle_Eq_Emf.setVisibility(View.VISIBLE);
        // Reset the switch without notifying the listener
        switchEQ_EMF.setOnCheckedChangeListener(null);
        // Every opening of the equity Limit Statement starts with the switch off, without calling
        // onCheckedChanged.
        switchEQ_EMF.setChecked(false);
        switchEQ_EMF.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Counts each resume in the app-wide state.
            MyApplication.appState.resumeCount++;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (callback != null) {
            callback.onChecked(isChecked);
        }
    }

    @Override
    public void onOk(Dialog dialog) {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onComplete() {
        if (AppConfig.getInstance().reviewPending) {
            AppReviewUtility.getInstance().showReviewIfEligible(getActivity(), 1);
            AppConfig.getInstance().reviewPending = false;
            SharedPrefsGeneric.getInstance(getActivity()).setFreshUser(false);
        }
    }
}
