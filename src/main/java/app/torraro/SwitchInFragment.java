/*
 * Screen where the user picks a scheme to switch the given client holding into. onCreateView reads
 * the holding from the arguments, adds a SchemeListFragment child and wires search, view toggle,
 * sort and filter controls. After the view is created it loads the Growth schemes of the holding's
 * AMC, always leaving out the held scheme. Sort and filter screens open as overlays, and their
 * results come back through onSortChanged, onFilterChanged and onDismiss. Picking a scheme opens
 * an action dialog. Dismissing it checks eligibility and then passes both sides of the switch to
 * the order-details fragment in the host activity.
 */
package app.torraro;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.model.ActionItem;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.form.HoldingForm;
import cydelix.SchemeFilterFragment;
import cydelix.SchemeListFragment;
import cydelix.ViewType;
import app.resources2.AnimRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFAdditionalOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SwitchInFragment extends Fragment implements SortListener
{
	/**
	 * Child list that shows, filters and sorts the schemes. It is created in onCreateView, and
	 * most handlers use it without a null check.
	 */
	private SchemeListFragment searchFragment;
	LinearLayout changeViewLayout, sortLayout, filterLayout;
	private TextView changeViewIcon, viewTypeText, sortIcon, filterIcon, noDataText;
	/**
	 * Either list or card mode. It is restored from shared preferences in onCreateView and saved
	 * again on each toggle.
	 */
	private ViewType viewType;
	private ImageView clearIcon;
	EditText searchEdit;
	TextView schemeNameText;
	// Holding info
	MFClientHoldingModel clientHolding;
	/**
	 * setSwitchOutData fills these fields from the holding, and openSwitchDetailFragment passes
	 * them unchanged into OrderHolderInfo.
	 */
	String holdingCode;
	HoldingForm holdingType;
	double holdingUnits;
	double holdingValue;
	double holdingNav;
	double holdingPrice;
	/**
	 * Set only by openSwitchInScheme, which must run before openSwitchDetailFragment reads this
	 * field.
	 */
	private SchemeDetailInfo selectedScheme;

	/**
	 * Latest scheme result. Searches and filters replace the whole list rather than editing it.
	 */
	List<SchemeDetailInfo> schemes = new ArrayList<>();
	private FrameLayout filterContainer;
	/**
	 * Overlay that showFragment adds and onDismiss removes.
	 */
	private Fragment currentFragment;
	/**
	 * Assigned in showFragment, so onDismiss depends on an overlay having been shown first.
	 */
	private FragmentManager fragmentManager;
	private ArrayList<String> selectedOptions;
	private ArrayList<String> selectedRatings;
	private ArrayList<String> selectedAmcs;
	/**
	 * Once true, openFilterFragment stops rebuilding the filter selections from the current
	 * results and reuses the ones the last filter returned.
	 */
	private boolean filterApplied = false;
	private boolean holdingsOnly = false;
	/**
	 * Maps category name to its sub-category names, with "NA" sub-categories left out.
	 */
	private HashMap<String, ArrayList<String>> categoryMap;

	/**
	 * Searches the same AMC with the option string "'Growth'" passed exactly as written and an
	 * empty category map, then shows the result. A null input does nothing.
	 */
	private void searchSchemesForAmc(ISchemeDetails schemeDetailInfo)
	{
		if (schemeDetailInfo != null)
		{
			try
			{
				schemes.clear();
				HashMap<String, ArrayList<String>> catSubCatList = new HashMap<>();
				schemes = SchemeMasterManager.getInstance().searchSchemes(getActivity(), schemeDetailInfo.getScheme().getAmcName(), "'Growth'", catSubCatList);
				setSchemeList(schemes, true);
			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				new ErrorReporter(getActivity()).logException("searchSchemeForAMC", "Error", e, "TorraRoInFragment");
			}
		}
	}


	// Leaves out the scheme being switched out; shows the rest when config is set, otherwise only keeps them
	private void setSchemeList(List<SchemeDetailInfo> list, boolean config)
	{
		try
		{
			List<SchemeDetailInfo> tempList = new ArrayList<>();
			for (SchemeDetailInfo schemeDetails : list)
			{
				// Compares each scheme id against the holding's getSchemeName value. For example,
				// 10 schemes that include the held one leave 9.
				if (!schemeDetails.getScheme().getSchemeId().equals(clientHolding.getSchemeName()))
				{
					tempList.add(schemeDetails);
				}
				else
				{
					LogHelper.logInfo("abc", "scheme id not added " + clientHolding.getSchemeName());
				}
			}
			LogHelper.logInfo("abc", "call filter data in setscheme details data " + config);
			// On the false path, onFilterChanged reads the replaced schemes field right
			// afterwards, so its filtered list also leaves out the held scheme.
			if (config)
			{
				LogHelper.logInfo("abc", "temp list size " + tempList.size());
				searchFragment.updateData(viewType, tempList, "", false, false);
			}
			else
			{
				schemes = tempList;
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("setSchemeDetailsData", "Error", e, "TorraRoInFragment");
		}
	}

	private void loadClientHolding()
	{
		try
		{
			// The holding is read from the arguments under the key "Client Holding". If it is
			// null, the switch-out fields keep their defaults.
			clientHolding = getArguments().getParcelable("Client Holding");
			if (clientHolding != null)
			{
				setSwitchOutData(clientHolding);
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("getData", "Error", e, "TorraRoInFragment");
		}
	}

	private void setSwitchOutData(MFClientHoldingModel holding)
	{
		try
		{
			holdingCode = holding.getIsin();
			// A folio of "RTA" in any case counts as physical, and every other folio counts as
			// demat.
			if (holding.getFolioNo().equalsIgnoreCase("RTA"))
				holdingType = HoldingForm.PHYSICAL;
			else
				holdingType = HoldingForm.DEMAT;

			// Parsing stops at the first bad number, which is logged. Fields after it keep their
			// previous values, because only NumberFormatException is caught.
			holdingUnits = Double.parseDouble(holding.getAmcCode());
			holdingNav = Double.parseDouble(holding.getPurchasePrice());
			// An empty quantity string leaves holdingValue unchanged, which is 0 on first load.
			if (!TextUtils.isEmpty(holding.getHoldingQty()))
			{
				holdingValue = Double.parseDouble(holding.getHoldingQty());
			}
			holdingPrice = Double.parseDouble(holding.getMarketPrice());
		}
		catch (NumberFormatException e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("getSwitchOutSelectedSchemeData", "Error", e, "TorraRoInFragment");
		}
	}

	/**
	 * Reads clientHolding, so onCreateView calls loadClientHolding first.
	 */
	private void bindViews(View view)
	{
		searchEdit = (EditText) view.findViewById(ResourceIds.searchSchemeET);
		schemeNameText = (TextView) view.findViewById(ResourceIds.schemeNameTV);
		noDataText = (TextView) view.findViewById(ResourceIds.noDataTV);

		schemeNameText.setText(clientHolding.getSchemeCode());
		// search scheme
		searchEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence query, int start, int before, int count)
			{
				// filter your list from your input
				String searchText = query.toString().toLowerCase(Locale.US);
				// The clear icon is shown only while the query is non-empty, and every change is
				// passed to the child list.
				if (searchText.length() == 0)
				{
					clearIcon.setVisibility(View.GONE);
				}
				else
				{
					clearIcon.setVisibility(View.VISIBLE);
				}
				if (searchFragment != null)
				{
					searchFragment.filter(searchText);
				}
			}


			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// card view and list view
		changeViewLayout = (LinearLayout) view.findViewById(ResourceIds.ll_change_view);
		changeViewLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag names the mode a click switches to, and the label names the mode after
				// that. A list tag switches to list mode and sets the tag and label to card.
				if (getActivity().getString(ResourceIds2.str_viewTag_list).equals(v.getTag()))
				{
					viewType = ViewType.LISTVIEW;
					viewTypeText.setText("Card view");
					changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
					changeViewIcon.setBackgroundResource(DrawableIds.ic_to_newgridview);

				}
				else
				{
					viewType = ViewType.CARDVIEW;
					viewTypeText.setText("Grid view");
					changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
					changeViewIcon.setBackgroundResource(DrawableIds.ic_to_cardview);
				}

				// Saved under the same key that onCreateView reads, so the choice is kept across
				// visits.
				SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "LIST_CARD_VIEWTYPE_ORDER_SEARCH");
				searchFragment.setViewType(viewType);
			}
		});
		// These are looked up after the click listener is created, which works because the
		// listener reads them only when clicked.
		viewTypeText = (TextView) view.findViewById(ResourceIds.tv_viewType);
		changeViewIcon = (TextView) view.findViewById(ResourceIds.tv_changeView);

		// sort
		sortIcon = (TextView) view.findViewById(ResourceIds.tv_sort);
		sortLayout = (LinearLayout) view.findViewById(ResourceIds.llSort);
		sortLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openSortFragment();
			}
		});

		// filter
		filterIcon = (TextView) view.findViewById(ResourceIds.tv_filter);
		filterLayout = (LinearLayout) view.findViewById(ResourceIds.llFilter);
		filterLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openFilterFragment();
			}
		});

		clearIcon = (ImageView) view.findViewById(ResourceIds.iv_clear);
		clearIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Emptying the text triggers onTextChanged, which hides this icon and filters with
				// an empty query.
				searchEdit.setText("");
			}
		});

		filterContainer = (FrameLayout) view.findViewById(ResourceIds.filterFragmentContainer);
	}

	/**
	 * Opens the filter overlay with values preselected. Until a filter is applied, those values
	 * come from the current results; after that, from the last onFilterChanged.
	 */
	private void openFilterFragment()
	{
		try
		{
			currentFragment = new SchemeFilterFragment();
			ArrayList<SearchResultsModel> searchResults = searchFragment.getSearchResults();
			((SchemeFilterFragment) currentFragment).setFilterListener(this);
			if (searchResults != null)
			{
				if (!filterApplied)
				{
					selectedAmcs = new ArrayList<>();
					selectedOptions = new ArrayList<>();
					selectedRatings = new ArrayList<>();
					categoryMap = new HashMap<>();
					// Each value is kept once. getName gives the category, getRemark the
					// sub-category, getSchemeName the AMCs, getAmfiCode the options and
					// getRatingText the ratings. For example, (Equity, Large Cap), (Equity, NA)
					// and (Debt, NA) give {Equity: [Large Cap], Debt: []}.
					for (SearchResultsModel models : searchResults)
					{
						String catName = models.getName();
						String subCatName = models.getRemark();
						if (categoryMap.containsKey(catName))
						{
							ArrayList<String> strings = categoryMap.get(catName);
							if (!strings.contains(subCatName) && !subCatName.equals("NA"))
							{
								strings.add(subCatName);
							}
							categoryMap.put(catName, strings);
						}
						else
						{
							ArrayList<String> strings = new ArrayList<>();
							if (!subCatName.equals("NA"))
								strings.add(subCatName);

							categoryMap.put(catName, strings);
						}

						if (!selectedAmcs.contains(models.getSchemeName()))
						{
							selectedAmcs.add(models.getSchemeName());
						}
						if (!selectedOptions.contains(models.getAmfiCode()))
						{
							selectedOptions.add(models.getAmfiCode());
						}
						if (!selectedRatings.contains(models.getRatingText()))
						{
							selectedRatings.add(models.getRatingText());
						}
					}
				}
			}
			Bundle bundle = new Bundle();
			// The lists are joined with commas, and onFilterChanged splits them back on commas.
			bundle.putString("selectedAMCForSwitch", TextUtils.join(",", selectedAmcs));
			bundle.putString("options", TextUtils.join(",", selectedOptions));
			bundle.putString("ratings", TextUtils.join(",", selectedRatings));
			bundle.putBoolean("holdings", holdingsOnly);
			bundle.putSerializable("catSubcat", categoryMap);

			currentFragment.setArguments(bundle);
			showFragment(currentFragment);
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("onFilterClicked", "Error", e, "TorraRoInFragment");
		}
	}

	/**
	 * Passes the child's current sort header, order and view type so the sort screen opens showing
	 * them. The user's choice returns through onSortChanged.
	 */
	private void openSortFragment()
	{
		try
		{
			currentFragment = new SortFragment();
			((SortFragment) currentFragment).setListener(this);
			Bundle bundle = new Bundle();
			int headerId = searchFragment.sortHeaderId;
			int headerOrder = searchFragment.sortOrder;
			bundle.putInt("HEADER_ID", headerId);
			bundle.putInt("HEADER_ORDER", headerOrder);
			bundle.putSerializable("VIEW_TYPE", searchFragment.detailViewType);
			currentFragment.setArguments(bundle);
			showFragment(currentFragment);
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("onSortClicked", "Error", e, "TorraRoInFragment");
		}
	}

	/**
	 * Adds the overlay on the activity's fragment manager into this screen's filter container and
	 * sets the container backdrop colour, which onDismiss resets.
	 */
	public void showFragment(Fragment fragment)
	{
		fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left);
		fragmentTransaction.add(ResourceIds.filterFragmentContainer, fragment);
		filterContainer.setBackgroundColor(Color.parseColor("#bb000000"));
		fragmentTransaction.commit();
	}

	/**
	 * Checks the chosen scheme and, if it passes, opens order details with the switch-out holding,
	 * the switch-in scheme and the raw holding.
	 */
	public void openSwitchDetailFragment()
	{
		try
		{
			// This is built before the checks. A null selectedScheme throws, and the exception is
			// logged below.
			OrderHolderInfo holdingInfo = new OrderHolderInfo(getActivity(), clientHolding.getSchemeName(), holdingCode, holdingType, holdingUnits, holdingValue, holdingNav, holdingPrice);
			// A scheme is blocked when lumpsum is not allowed or it is not redeemable. Both cases
			// show the same alert and stop.
			if (!selectedScheme.isLumpsumAllowed())
			{
				new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), selectedScheme.getScheme().getSchemeName(), "Switch In not available for this Scheme.", "OK", true, false);
				return;
			}

			if (!selectedScheme.isRedeemable())
			{
				new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), selectedScheme.getScheme().getSchemeName(), "Switch In not available for this Scheme.", "OK", true, false);
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putParcelable("SwitchOutScheme", holdingInfo);
			bundle.putParcelable("SwitchInScheme", selectedScheme);
			bundle.putParcelable("clientHolding", clientHolding);
			((MFAdditionalOrderActivity) getActivity()).showFragment(new TorraRoOrderDetailsFragment(), bundle);
			((MFAdditionalOrderActivity) getActivity()).initialized = false;
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("openSwitchDetailFragment", "Error", e, "TorraRoInFragment");
		}
	}

	/**
	 * Offers Fund Details (action 4) and Switch In (action 9), passing the given names as the
	 * disable list.
	 */
	public void openSwitchInDialog(final SchemeDetailInfo schemes)
	{
		try
		{
			DialogBoxes dialogBoxes = new DialogBoxes(getActivity());
			ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
			ActionItem item = new ActionItem();
			item.setTitle("Fund Details");
			item.setSource("fromSwitchIn");
			item.setActionId(4);
			item.setIconId(DrawableIds.fund_details);
			actionItems.add(item);
			ActionItem switchInItem = new ActionItem();
			switchInItem.setTitle("Switch In");
			switchInItem.setActionId(9);
			switchInItem.setIconId(DrawableIds.switch_in);
			actionItems.add(switchInItem);
			List<String> disableType = new ArrayList<String>();
			disableType.add("Fund Details");
			disableType.add("Flexi Invest");
			disableType.add("SIP_LUMPSUM");
			disableType.add("Add to Watchlist");
			dialogBoxes.showCallToAction(getActivity(), schemes, 'N', true, actionItems, disableType, null);

			// The listener is attached after the dialog is shown, and it receives only the dialog.
			// What follows depends only on the client and scheme flags, not on which action was
			// tapped.
			dialogBoxes.setCancelListener(new DialogBoxes.CancelListener()
			{
				@Override
				public void onDismissed(Dialog dialog)
				{
					// Blocks only when all three hold: not a regular client, customer flag "Y",
					// and scheme flag "N". For example, a regular client always proceeds.
					if (!AppConfig.getInstance().isRegularClient &&
							MFProfile.getInstance().customerDetails.instamfFlag.trim().equalsIgnoreCase("Y") &&
							schemes.getInstaMfFlag().trim().equalsIgnoreCase("N"))
					{
						Toast.makeText(getActivity(), "Orders are not available in this Scheme for InstaMf user.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						openSwitchDetailFragment();
					}
				}
			});

		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("openSwitchInDialog", "Error", e, "TorraRoInFragment");
		}
	}

	@Override
	public void onSortChanged(int headerId, int headerOrder, byte viewType)
	{
		// The child list applies the sort first. Then header 101 with order 1 gets the gray icon,
		// and any other pair gets the orange icon.
		searchFragment.handleSort(headerId, headerOrder);
		if (headerOrder == 1 && headerId == 101)
		{
			sortIcon.setBackgroundResource(DrawableIds.sort_gray_icon);
		}
		else
		{
			sortIcon.setBackgroundResource(DrawableIds.sort_orange_icon);
		}
	}

	@Override
	public void onFilterChanged(String amc, String options, String ratings, boolean holdings, HashMap<String, ArrayList<String>> filteredLists)
	{
		try
		{
			// Splitting an empty string gives a one-element list that holds "", so an empty answer
			// still yields a non-empty list.
			selectedAmcs = new ArrayList<String>(Arrays.asList(amc.split(",")));
			selectedOptions = new ArrayList<String>(Arrays.asList(options.split(",")));
			selectedRatings = new ArrayList<String>(Arrays.asList(ratings.split(",")));
			categoryMap = filteredLists;

			// The AMC string is not checked here. With no options, ratings or categories and
			// holdings off, only a toast appears, the overlay stays open and filterApplied does
			// not change.
			if (options.isEmpty() && ratings.isEmpty() && filteredLists.size() == 0 && !holdings)
			{
				Toast.makeText(getActivity(), "No filter selected", Toast.LENGTH_SHORT).show();
			}
			else
			{
				filterApplied = true;
				// Closes the overlay before the new search runs.
				onDismiss();
				filterIcon.setBackgroundResource(DrawableIds.filter_orange_icon);
				// With only holdings chosen, the schemes are those of the saved folios, their scheme
				// ids joined with no trailing comma. For example, three folios give "S1,S2,S3", and no
				// folios give "".
				if (options.isEmpty() && ratings.isEmpty() && filteredLists.size() == 0 && holdings)
				{
					ArrayList<MFFolioOrderModel> folioDetails = SharedPrefs.getInstance(getActivity()).getFolioDetails();
					StringBuilder isins = new StringBuilder();
					int size = folioDetails.size();
					for (int i = 0; i < size; i++)
					{
						isins.append(folioDetails.get(i).getSchemeId());
						if (i < size - 1)
						{
							isins.append(",");
						}
					}
					// The joined ids go to the research lookup instead of the AMC search.
					schemes = SchemeMasterManager.getInstance().getSchemeInfoForResearch2(getActivity(), isins.toString());
				}
				else
				{
					schemes = SchemeMasterManager.getInstance().searchSchemes(getActivity(), amc, options, filteredLists);
				}

				LogHelper.logInfo("abc", "scheme resukt from filter " + schemes.size());
				// Remembered so the next filter screen opens with the holdings choice already set.
				holdingsOnly = holdings;
				// This call removes the held scheme from schemes, and the result is then pushed
				// with the chosen ratings and holdings flag.
				setSchemeList(schemes, false);
				searchFragment.updateData(viewType, schemes, ratings, holdings, true);
			}
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("onSchemeFilterBy", "Error", e, "TorraRoInFragment");
		}
	}

	@Override
	public void onDismiss()
	{
		// Skipped when the fragment is not attached. commitAllowingStateLoss lets the removal go
		// through even after the activity state has been saved.
		if (isAdded())
		{
			filterContainer.setBackgroundColor(Color.parseColor("#00000000"));
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(AnimRes.from_left, AnimRes.to_right);
			fragmentTransaction.remove(currentFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(LayoutRes.fragment_torraro_in, container, false);

		searchFragment = new SchemeListFragment();
		// The list is added through the child fragment manager into searchContainer, under its
		// class name as the tag.
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.add(ResourceIds.searchContainer, searchFragment, searchFragment.getClass().getName());
		fragmentTransaction.commit();

		// Must come before bindViews, which reads clientHolding.
		loadClientHolding();
		bindViews(view);
		viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("LIST_CARD_VIEWTYPE_ORDER_SEARCH");
		// Sets the toggle to offer the other mode, the same way a click does.
		if (viewType == ViewType.LISTVIEW)
		{
			changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
			viewTypeText.setText("Card view");
			changeViewIcon.setBackgroundResource(DrawableIds.ic_to_newgridview);
		}
		else
		{
			changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
			viewTypeText.setText("Grid view");
			changeViewIcon.setBackgroundResource(DrawableIds.ic_to_cardview);
		}

		if (getActivity() != null)
		{
			// Removing before adding means a second view creation does not register the listener
			// twice.
			getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
			getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
		}

		return view;
	}

	/**
	 * Restores the activity title whenever a back-stack change leaves this fragment in the order
	 * container.
	 */
	FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			Fragment childFragment = getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.orderFragmentContainer);
			if (childFragment instanceof SwitchInFragment)
			{
				getActivity().setTitle("Search Result");
			}
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the listener added in onCreateView.
		if (getActivity() != null)
			getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (getActivity() != null)
		{
			// The host must be MFAdditionalOrderActivity. When its flag is set, details open
			// without the dialog and use the selectedScheme that was stored earlier.
			boolean initialized = ((MFAdditionalOrderActivity) getActivity()).initialized;
			if (initialized)
				openSwitchDetailFragment();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Posting runs the AMC lookup later on the UI thread instead of during view creation,
		// because searchSchemesForAmc pushes data to the child list.
		changeViewIcon.post(new Runnable()
		{
			@Override
			public void run()
			{
				ISchemeDetails schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), clientHolding.getSchemeName());
				searchSchemesForAmc(schemeDetails);
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Only calls the superclass, so it changes no behaviour.
		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * The lookup result is cast to SchemeDetailInfo and stored as selectedScheme, so
	 * openSwitchDetailFragment can use it after the dialog is dismissed.
	 */
	public void openSwitchInScheme(String schemeId)
	{
		selectedScheme = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), schemeId);
		openSwitchInDialog(selectedScheme);
	}
}
