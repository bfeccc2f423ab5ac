/*
 * Shows a mutual fund dashboard of basket tiles for One-Click SIP and lumpsum orders, links to
 * research and NFO screens, and a child frame that can cover the main layout. Basket data is read
 * from SharedPrefs, or fetched by DashboardCategoryTask when the stored string is empty.
 * bindBasketViews writes each basket's name and rounded amount into a text view tag, and onClick
 * splits that tag back apart to start an order. A local broadcast receiver, registered in
 * onActivityCreated and unregistered in onDestroyView, either returns to the main layout or opens
 * child screens, and it shares the title field with the click handlers.
 */
package mf.dashboard;

import app.neo.NeoMainFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import broadcast.LocalBroadcastHelper;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.form.OrderNomineeHelper;
import app.model5.Record;
import app.melrera.MelreRaFragment;
import app.promotion.PromoManager;
import app.research.ResearchFragment;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import analytics.FirebaseTracker;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.LumpsumGo.LumpsumGoActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OneClickSip.MFOneClickSipOrderActivity;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MFResearchCategoryDetailActivity;
import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import common.BundleKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfDashboardFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Handles "homeBroadcastReceiverActions" intents. The keys are tested in a fixed order:
	 * NAVIGATETO first, then navigation, then settitle. Only the first key found is acted on, so
	 * an intent that carries both navigation and settitle runs only the navigation branch.
	 */
	private final BroadcastReceiver navigationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			// Broadcasts can arrive while the fragment is detached, and every branch below needs
			// getActivity(), so those intents are dropped.
			if (bundle == null || getActivity() == null || !isAdded())
				return;

			if (bundle.containsKey ("NAVIGATETO"))
			{
				// Only the values 0, 1, 3 and 4 are handled. Any other byte leaves the screen
				// unchanged.
				byte value = bundle.getByte ("NAVIGATETO");
				if (value == 0)
				{
					// Value 0 goes back to the main layout. It pops one child back-stack entry,
					// hides the child frame, selects footer tab 0 and shows mainLayout again.
					title = "overview";

					getActivity().setTitle(title);

					try
					{
						// popBackStackImmediate throws IllegalStateException once the fragment
						// manager has saved its state. The exception is logged, and the view
						// changes below still run.
						getChildFragmentManager().popBackStackImmediate();
					}
					catch (IllegalStateException e)
					{
						ExceptionLogger.logException(e);
					}

					childFrame.setVisibility(View.GONE);

					AppConfig.getInstance().
							selectFooterTab(getActivity(), 0, true, false);

					mainLayout.setVisibility(View.VISIBLE);
				}
				else if (value == 1 || value == 4)
				{
					title = "mf research";
					getActivity().setTitle(title);
					Fragment fragment = new ResearchFragment();
					showChildFragment(fragment);
				}
				else if (value == 3)
				{
					title = "nfo";
					Fragment fragment = new MelreRaFragment();

					getActivity().setTitle(title);

					// The NFO child fragment gets an arguments bundle only when the broadcast
					// carries notificationNfoType. Without it, the fragment has no arguments.
					if (bundle.containsKey("notificationNfoType")) {
						String type = bundle.getString ("notificationNfoType");
						Bundle args = new Bundle();
						args.putString ("notificationNfoType", type);
						fragment.setArguments(args);
					}

					showChildFragment(fragment);
				}
			}
			else if (bundle.containsKey ("navigation"))
			{
				try {
					getChildFragmentManager().popBackStackImmediate();
					childFrame.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					title = "overview";
					AppConfig.getInstance().
							selectFooterTab(getActivity(), 0, true, false);
					getActivity().setTitle(title);
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}
			else if (bundle.containsKey ("settitle"))
			{
				getActivity().setTitle(title);
			}
		}
	};

	/**
	 * Container for child fragments. It is shown while a child fragment is open, and mainLayout is
	 * hidden then.
	 */
	private FrameLayout childFrame;
	private RelativeLayout mainLayout;
	private LocalBroadcastHelper broadcastManager;
	/**
	 * These views stay null until bindBasketViews finds enough records for their position. onClick
	 * treats null the same as an empty tag and uses its built-in fallback amount.
	 */
	private CustomTextView pocketFriendlyText, elssText, saveMoreText;
	private CustomTextView primeSipText, wealthBuilderText, focusedEquityText;
	private CustomTextView thematicText, taxSaverText;

	/**
	 * Last title set by a navigation, which the settitle broadcast reapplies. It starts as
	 * "overview" in onCreateView.
	 */
	private String title;

	/**
	 * Builds the view, wires every tile to onClick, and loads basket tiles either at once or after
	 * a background fetch. It then hides the "we like" tiles that have no research categories and
	 * shows the promo banner.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate (LayoutRes.fragment_mf_home_new, null);

		LinearLayout llSipWeLike = (LinearLayout) view.findViewById (ResourceIds.llSipWeLike);
		LinearLayout llTaxSaving = (LinearLayout) view.findViewById (ResourceIds.llTaxSavingFund);
		LinearLayout llFundWeLike = (LinearLayout) view.findViewById (ResourceIds.llFundsWeLike);
		LinearLayout llNfo = (LinearLayout) view.findViewById (ResourceIds.llNFO);

		LinearLayout llPocketFriendly = (LinearLayout) view.findViewById (ResourceIds.llOcsPocketFriendly);
		LinearLayout llElss = (LinearLayout) view.findViewById (ResourceIds.llOcsElss);
		LinearLayout llSaveMore = (LinearLayout) view.findViewById (ResourceIds.llOcsSaveMore);
		LinearLayout llPriceSip = (LinearLayout) view.findViewById (ResourceIds.llOcsPrimeSip);

		LinearLayout llWealthBuilder = (LinearLayout) view.findViewById (ResourceIds.llLGWealthBuilder);
		LinearLayout llThinkFunds = (LinearLayout) view.findViewById (ResourceIds.llLGFocusedEq);
		LinearLayout llTaxSavers = (LinearLayout) view.findViewById (ResourceIds.llLgThinkThematic);
		LinearLayout llFocused30Fund = (LinearLayout) view.findViewById (ResourceIds.llLGTaxSavers);

		RelativeLayout rlExplore = (RelativeLayout) view.findViewById (ResourceIds.rlExplore);

		childFrame = (FrameLayout) view.findViewById (ResourceIds.mf_child_frame);
		mainLayout = (RelativeLayout) view.findViewById (ResourceIds.llMain);

		title = "overview";

		llSipWeLike.setOnClickListener (this);
		llTaxSaving.setOnClickListener (this);
		llFundWeLike.setOnClickListener (this);
		llNfo.setOnClickListener (this);

		llPocketFriendly.setOnClickListener (this);
		llElss.setOnClickListener (this);
		llSaveMore.setOnClickListener (this);
		llPriceSip.setOnClickListener (this);

		llWealthBuilder.setOnClickListener (this);
		llThinkFunds.setOnClickListener (this);
		llTaxSavers.setOnClickListener (this);
		llFocused30Fund.setOnClickListener (this);
		rlExplore.setOnClickListener (this);

		String basketData = SharedPrefs.getInstance(getActivity()).getDashData();
		// An empty stored string means no dashboard data is cached yet. A progress dialog stays up
		// until the task reports onComplete or onError.
		if (TextUtils.isEmpty(basketData)) {
			AppConfig.getInstance().showProgress(getActivity(), true);
			new DashboardCategoryTask(getActivity(), new DashboardCategoryTask.DashboardCallback() {
				@Override
				public void onError() {
					AppConfig.getInstance().hideProgress();
				}

				@Override
				public void onComplete() {
					AppConfig.getInstance().hideProgress();
					// The task can finish after this view is destroyed or replaced. Binding only
					// when getView() is still this same view keeps stale results off a newer
					// layout.
					if (!isAdded() || getActivity() == null || getView() != view)
						return;
					bindBasketViews(SharedPrefs.getInstance(getActivity()).getDashData(), view);
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			bindBasketViews(basketData, view);
		}

		ArrayList<String> arrSubcatList;
		ArrayList<MFFundWeLikeModel> listFundsWeLike = new ArrayList<>();
		ArrayList<MFFundWeLikeModel> listSipWeLike = new ArrayList<>();

		try {
			// Builds one MFFundWeLikeModel per category key under "fundswelike" and "sipwelike". A
			// missing group just leaves its list empty.
			HashMap<String, HashMap<String, ArrayList<String>>>catSubcatArrr
					= SchemeMasterManager.
					getInstance().getResearchCategoryMap(getActivity());

			//Popuate Fundwelike data
			HashMap<String, ArrayList<String>> fundWeLikeCatSubcat = catSubcatArrr.get("fundswelike");
			if (fundWeLikeCatSubcat != null) {
				for (String key : fundWeLikeCatSubcat.keySet()) {
					arrSubcatList = fundWeLikeCatSubcat.get(key);
					listFundsWeLike.add(new MFFundWeLikeModel(key, arrSubcatList));
				}
			}
			//Popuate SipWelike data
			HashMap<String, ArrayList<String>> sipWeLikeCatSubcat = catSubcatArrr.get("sipwelike");
			if (sipWeLikeCatSubcat != null) {
				for (String key : sipWeLikeCatSubcat.keySet()) {
					arrSubcatList = sipWeLikeCatSubcat.get(key);
					listSipWeLike.add(new MFFundWeLikeModel(key, arrSubcatList));
				}
			}

		// A tile with no categories is hidden, so it cannot open an empty research screen. If the
		// map lookup throws, neither tile is hidden.
		if (listFundsWeLike.size() == 0)
			llFundWeLike.setVisibility(View.GONE);

		if (listSipWeLike.size() == 0)
			llSipWeLike.setVisibility(View.GONE);

		} catch (Exception e) {
			ExceptionLogger.logException(e);
			new ErrorReporter(getActivity()).logException("onCreate", "Error", e, "MFHomeFragment");
		}

		PromoManager promoManager = PromoManager.getInstance();
		FragmentActivity context = getActivity();
		// Promo banner request on this screen, passed byte 7 and two false flags.
		promoManager.showBanner(context, (byte) 7, false, false);

		return view;
	}

	/**
	 * Registers the receiver after the view exists, because its branches touch childFrame and
	 * mainLayout. onDestroyView removes it, so broadcasts stop when the view goes away.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
		if (navigationReceiver != null) {
			IntentFilter intentFilter = new IntentFilter("homeBroadcastReceiverActions");
			broadcastManager.registerReceiver(navigationReceiver, intentFilter);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (navigationReceiver != null) {
			broadcastManager.unregisterReceiver(navigationReceiver);
		}
	}

	/**
	 * Sends each tile to its target. Research tiles start activities, NFO and neo open child
	 * fragments, and order tiles read "name|amount" from their text view tag or use a fixed
	 * fallback name and amount.
	 */
	@Override
	public void onClick (View v)
	{
		int id = v.getId();

		if (id == ResourceIds.llTaxSavingFund)
		{
			try
			{
				Intent intent = new Intent(getActivity(), CydeLixActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				intent.putExtra("category", "equity");

				intent.putExtra("subCategory", "elss");

				startActivity(intent);

				// The analytics event is logged only after startActivity returns without throwing.
				trackEvent("mf_fundswelike_taxsaving");

			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				new ErrorReporter(getActivity()).logException ("onClick - Elss", "Error", e, "MfDashboardFragment");
			}
		}
		else if (id == ResourceIds.llNeo)
		{
			try
			{
				getActivity().setTitle("neo");
				title = "neo";
				Fragment fragment = new NeoMainFragment();
				showChildFragment(fragment);
			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				new ErrorReporter(getActivity()).logException ("onClick -PlanGoal", "Error", e, "MfDashboardFragment");
			}
		}
		else if (id == ResourceIds.llNFO)
		{
			getActivity().setTitle("nfo");

			title = "nfo";

			Fragment fragment = new MelreRaFragment();
			showChildFragment(fragment);
		}
		else if (id == ResourceIds.llFundsWeLike)
		{
			try
			{
				Intent intent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
				// The two "we like" tiles start the same activity with CATEGORY_POSITION 1. They
				// differ only in WE_LIKE_TYPE, 0 for funds and 1 for SIPs.
				intent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
				intent.putExtra(BundleKeys.WE_LIKE_TYPE, 0);
				intent.putExtra("pageName", "dashboard");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				new ErrorReporter(getActivity()).logException ("onClick - FundsWeLike", "Error", e, "MfDashboardFragment");
			}
		}
		else if (id == ResourceIds.llSipWeLike)
		{
			try
			{
				Intent intent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
				intent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
				intent.putExtra(BundleKeys.WE_LIKE_TYPE, 1);

				intent.putExtra("pageName", "dashboard");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ExceptionLogger.logException(e);
				new ErrorReporter(getActivity()).logException ("onClick - FundsWeLike", "Error", e, "MfDashboardFragment");
			}
		}
		else if (id == ResourceIds.llOcsPocketFriendly) {
			// With tag "Starter|4500", split gives ["Starter", "4500"], so startOneClickSip
			// receives amount "4500" and title "Starter". With no tag, amount "4500" and the
			// pocket_friendly_start string are used.
			String tagValue = pocketFriendlyText != null ? (String)pocketFriendlyText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "4500";
				startOneClickSip(tagValue, getString(ResourceIds2.pocket_friendly_start), (byte)1);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startOneClickSip(splitStr[1], splitStr[0], (byte)1);
			}
		}
		else if (id == ResourceIds.llOcsElss) {
			String tagValue = elssText != null ? (String)elssText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "10000";
				startOneClickSip(tagValue, getString(ResourceIds2.save_taxes), (byte)2);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startOneClickSip(splitStr[1], splitStr[0], (byte)2);
			}
		}
		else if (id == ResourceIds.llOcsSaveMore) {
			String tagValue = saveMoreText != null ? (String)saveMoreText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "30000";
				startOneClickSip(tagValue, getString(ResourceIds2.lets_save_more), (byte)3);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startOneClickSip(splitStr[1], splitStr[0], (byte)3);
			}
		}
		else if (id == ResourceIds.llOcsPrimeSip) {
			String tagValue = primeSipText != null ? (String)primeSipText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "50000";
				startOneClickSip(tagValue, getString(ResourceIds2.can_go_big), (byte)4);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startOneClickSip(splitStr[1], splitStr[0], (byte)4);
			}
		}
		else if (id == ResourceIds.llLGFocusedEq) {
			String tagValue = focusedEquityText != null ? (String)focusedEquityText.getTag() : null;
			// startLumpsumOrder takes its arguments as category, title and amount, which is a
			// different order from startOneClickSip. Index 0 of the split tag, the name, is
			// therefore passed second.
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "50000";
				startLumpsumOrder((byte) 1,
						getString(ResourceIds2.txt_focused_30_funds),tagValue);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startLumpsumOrder((byte) 1,
						splitStr[0],splitStr[1]);
			}
		}
		else if (id == ResourceIds.llLgThinkThematic) {
			String tagValue = thematicText != null ? (String)thematicText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "100000";
				startLumpsumOrder((byte) 2,
						getString(ResourceIds2.txt_think_thematic_funds),tagValue);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startLumpsumOrder((byte) 2,
						splitStr[0],splitStr[1]);
			}
		}
		else if (id == ResourceIds.llLGWealthBuilder) {
			String tagValue = wealthBuilderText != null ? (String)wealthBuilderText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "25000";
				startLumpsumOrder((byte) 3,
						getString(ResourceIds2.txt_wealth_builder_funds),tagValue);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startLumpsumOrder((byte) 3,
						splitStr[0],splitStr[1]);
			}
		}
		else if (id == ResourceIds.llLGTaxSavers) {
			String tagValue = taxSaverText != null ? (String)taxSaverText.getTag() : null;
			if (TextUtils.isEmpty(tagValue)) {
				tagValue = "150000";
				startLumpsumOrder((byte) 4,
						getString(ResourceIds2.txt_tax_saver_funds),tagValue);
			} else {
				String[] splitStr = tagValue.split("\\|");
				startLumpsumOrder((byte) 4,
						splitStr[0],splitStr[1]);
			}
		}
		else if (id == ResourceIds.rlExplore) {
           // The explore tile is handed to the host listener as action 5 with a new
           // ConnectionState and no extra data.
           FragmentHost.getInstance().getListener().onItemAction(5, new ConnectionState(), null);
		}

	}
	/**
	 * When the fragment becomes invisible while child fragments exist, it broadcasts a reset to
	 * itself. The receiver then takes the navigation branch, so the dashboard reopens on its main
	 * layout.
	 */
	@Override
	public void setUserVisibleHint (boolean isVisibleToUser)
	{
		super.setUserVisibleHint (isVisibleToUser);
		// Visibility hints can arrive before onCreateView or after onDestroyView. The reset
		// touches view fields, so it runs only while a view exists.
		if (getView() == null) return;

		if (!isVisibleToUser)
		{
			List<Fragment> fragmentList = getChildFragmentManager()
					.getFragments();
			if (fragmentList != null && fragmentList.size() > 0) {
				Intent intent =	new Intent();
				intent.putExtra("settitle", 1);
				intent.putExtra("navigation", 1);
				intent.setAction("homeBroadcastReceiverActions");
				LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
			}
		}
	}
	private void startLumpsumOrder (byte headerCategory, String title, String msg)
	{
		// Checks run in this order: mfStatus "0" is refused first, then UCC or demat must be
		// active, then the accepted-terms flag must be "Y", and finally the account must be active.
		if (MFProfile.getInstance().customerDetails.mfStatus.equalsIgnoreCase("0"))
		{
			new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.mf_not_user), "OK", true, false);
		}
		else if (MFProfile.getInstance().hasUccActive || MFProfile.getInstance().hasDematActive)
		{
			if (MFProfile.getInstance().customerDetails.termsAccepted.equalsIgnoreCase("Y"))
			{
				// This bundle is built before the active-account check, but it is used only when
				// the account is active. Otherwise the dormant-KYC dialog is shown.
				Bundle bundle = new Bundle();
				bundle.putString("amount", msg);
				bundle.putString("title", title);
				bundle.putByte("basketOrderType", headerCategory);

				if (AppConfig.getInstance().isAccountActive())
				{
					Intent intent = new Intent(getActivity(), LumpsumGoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					if(getActivity() != null)
						new DialogBoxes(getActivity()).showDormantKyc(getActivity());
				}
			}
			else
			{
				// Without accepted terms ("Y"), no order screen opens. The terms web page is
				// shown instead.
				OrderNomineeHelper.openWebFragment (getActivity().getSupportFragmentManager(), "https://newtrade.example/mutualfund/getStarted/tncApp.jsp", true, "");
			}
		}
		else
		{
			new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), title, getString(ResourceIds2.dialog_demat_rta_not_allowed_error), "Ok", false, false);
		}
	}

	/**
	 * Runs the same checks in the same order as startLumpsumOrder. It starts
	 * MFOneClickSipOrderActivity with the byte passed as "sipType" instead of "basketOrderType".
	 */
	private void startOneClickSip (String amount, String title, byte headerCategory)
	{
		if (MFProfile.getInstance().customerDetails.mfStatus.equalsIgnoreCase("0"))
		{
			new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.mf_not_user), "OK", true, false);
		}
		else if (MFProfile.getInstance().hasUccActive || MFProfile.getInstance().hasDematActive)
		{
			if (MFProfile.getInstance().customerDetails.termsAccepted.equalsIgnoreCase("Y"))
			{
				if (AppConfig.getInstance().isAccountActive())
				{
					Bundle bundle = new Bundle();
					bundle.putString("amount", amount);
					bundle.putString("title", title);
                    bundle.putByte("sipType", headerCategory);
					Intent intent = new Intent(getActivity(), MFOneClickSipOrderActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					if(getActivity() != null)
						new DialogBoxes(getActivity()).showDormantKyc(getActivity());
				}
			}
			else
			{
				OrderNomineeHelper.openWebFragment (getActivity().getSupportFragmentManager(), "https://newtrade.example/mutualfund/getStarted/tncApp.jsp", true, "");
			}
		}
		else
		{
			new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), title, getString(ResourceIds2.dialog_demat_rta_not_allowed_error), "Ok", false, false);
		}
	}

	/**
	 * Swaps the visible layer to the child frame and adds, rather than replaces, the fragment.
	 * Each call pushes one back-stack entry named after the fragment's class, and a single pop in
	 * the receiver removes only the newest entry.
	 */
	private void showChildFragment (Fragment fragment)
	{
		childFrame.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

		fragmentTransaction.add(ResourceIds.mf_child_frame, fragment);
		fragmentTransaction.addToBackStack(fragment.getClass().getName());
		// commitAllowingStateLoss lets the transaction commit after state is saved without
		// throwing. If the activity is then restored, the change can be lost.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Analytics failures are logged and swallowed, so a tracking error never interrupts the click
	 * that called this.
	 */
	private void trackEvent(String event) {
		try {
			FirebaseTracker.getInstance(getActivity()).logEventWithParams(event, null);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * Splits the JSON array into One-Click SIP records and all other records, keeping the array's
	 * order. It then fills up to four tiles for each group by position. A parse error keeps the
	 * records read before it and binds only those.
	 */
	private void bindBasketViews(String basketData, View view) {
		List<Record> oneClickList = new ArrayList<Record>();
		List<Record> lumpsumGoList = new ArrayList<Record>();
		try {
			String category = "";
			JSONArray root = new JSONArray(basketData);
			for (int i = 0; i < root.length(); i++) {
				JSONObject obj = root.getJSONObject(i);
				Record record = new Record();
				record.label = obj.getString("groupName");
				record.value = obj.getString("basketName");
				record.weight = obj.getDouble("basketAmount");
				category = record.label;
				// The match on groupName ignores case. Any other group name, including an unknown
				// one, counts as a lumpsum basket.
				if (category.equalsIgnoreCase("One-Click SIP")) {
					oneClickList.add(record);
				} else {
					lumpsumGoList.add(record);
				}
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		// Each tag holds "basketName|amount", read back in onClick
		Record record;
		// Records past the fourth are ignored. For example, weight 4500.6 is stored in the tag as
		// 4501 by Math.round, while the label shows formatAmount of the unrounded weight followed
		// by "/month".
		for (int i = 0; i < oneClickList.size(); i++) {
			record = oneClickList.get(i);
			if (i == 0) {
				pocketFriendlyText = view.findViewById(ResourceIds.txtocsPocketFriendy);
				pocketFriendlyText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight) + "/month");
				pocketFriendlyText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 1) {
				elssText = view.findViewById(ResourceIds.txtOcsElss);
				elssText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight) + "/month");
				elssText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 2) {
				saveMoreText = view.findViewById(ResourceIds.txtOcsSaveMore);
				saveMoreText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight) + "/month");
				saveMoreText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 3) {
				primeSipText = view.findViewById(ResourceIds.txtOcsPrimeSip);
				primeSipText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight) + "/month");
				primeSipText.setTag(record.value + "|" + Math.round(record.weight));
			}
		}
		// Lumpsum tiles follow positions 0 to 3: wealth builder, focused equity, thematic, then
		// tax saver. Their labels carry no "/month" suffix.
		for (int i = 0; i < lumpsumGoList.size(); i++) {
			record = lumpsumGoList.get(i);
			if (i == 0) {
				wealthBuilderText = view.findViewById(ResourceIds.txtLgWealth);
				wealthBuilderText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight));
				wealthBuilderText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 1) {
				focusedEquityText = view.findViewById(ResourceIds.txtLgFocusedEq);
				focusedEquityText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight));
				focusedEquityText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 2) {
				thematicText = view.findViewById(ResourceIds.txtLgThematic);
				thematicText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight));
				thematicText.setTag(record.value + "|" + Math.round(record.weight));
			} else if (i == 3) {
				taxSaverText = view.findViewById(ResourceIds.txtLgTaxSaver);
				taxSaverText.setText(record.value + "\n₹" + AppConfig.getInstance().formatAmount(record.weight));
				taxSaverText.setTag(record.value + "|" + Math.round(record.weight));
			}
		}
	}
}
