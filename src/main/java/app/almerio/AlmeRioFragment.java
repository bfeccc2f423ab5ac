/*
 * Displays a trading customer's profile: personal, branch, relationship-manager, KRA/CKYC,
 * income-proof and DDPI details, plus a collapsible list of past requests. onCreateView inflates
 * the layout, caches views through bindViews, then either fills them at once from the MFProfile
 * singleton or, when no login id is loaded yet, starts the spinner and asks the hosting
 * UserProfileActivity to load the profile. The host is then expected to call showProfile, which
 * fills every field and ends the spinner through stopRefreshing. Values are read from the
 * MFProfile and UserSession singletons and from FeatureRegistry flags. Pull-to-refresh repeats the
 * host load whenever the network is up.
 */
package app.almerio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.UserProfile.UserProfileActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import address.AddressLauncher;

import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.mf.form.OrderNomineeHelper;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.service.AppHelper2;
import app.kyc.CkycKraTask;
import app.dialog.TradeDialogs;
import app.zensaza.DdpiLauncher;
import app.accountclosure.AccountClosureLauncher;
import address.AddressLauncher;
import feature.FeatureRegistry;
import ixmedex.IxmeDexPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener. It casts its activity to UserProfileActivity
 * to request loads, so it only works inside that host.
 */
public class AlmeRioFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView historyArrow;
    /**
     * These view references are set only in bindViews and stay null until onCreateView has run, so
     * the methods that use them need the view to exist first.
     */
    private TextView clientName, mobile, email, dob, address, loginId, s2kId, custId, pan;
    private TextView branchName, branchCode, branchContactPerson, branchEmail, branchPhone1;
    private TextView branchPhone2, branchCountry, branchState, branchCity, branchPin;
    private TextView mobileEdit, emailEdit, addressEdit;
    //Kra Details
    private TextView updateCkyc, kraStatus, kraKnowMore, karAgencyName, ckycValue;
    ImageView kraTick;
    //rm Details
    private TextView rmName, rmEmail, rmNumber;
    private LinearLayout rmDetailsLayout, incomeProofLayout, addressEditLayout;
    private TextView ddpiSubmit;
    private TextView uploadIncomeProof, incomeProofDate, incomeProofDescription;
    /**
     * Besides being shown to the user, this label's text tracks whether the history list is open:
     * it reads show_history when closed and hide_history when open, and the click handler compares
     * against it.
     */
    private TextView showHistoryText;
    private LinearLayout incomeRangeLayout;
    private RecyclerView transactionList;
    private TextView closeAccountButton, incomeRangeUpdate;
    private RelativeLayout showHistoryLayout;
    /**
     * Also read by stopRefreshing and onRefresh, which may run after the view is gone;
     * stopRefreshing checks it for null.
     */
    private SwipeRefreshLayout refreshLayout;


    // Shows a loader and opens the address edit page.
    private void openAddressEdit(View v) {
        AppConfig.getInstance().showProgress(getActivity(), true);
        AddressLauncher.getInstance().openAddressPage(getActivity());
    }

    /**
     * Takes a View only so it can serve as a click listener. The view is ignored, and null is
     * passed as the second argument.
     */
    private void openIncomeProofUpload(View v){
        IxmeDexPopup.getInstance().fetchAndOpenUrl(getActivity(),null);
    }


    /**
     * Shows the income-proof section only when four things hold: the AnnualIncomeUpload flag
     * equals 1, at least one derivatives, commodity or currency segment status is "1", and
     * aiDocExp is non-empty, not "N/A", and parses as dd-MMM-yy. In every other branch the section
     * is hidden. Runs once from onCreateView; showProfile does not call it again.
     */
    private void updateIncomeProofVisibility(){
        // The null check comes first because comparing the returned boxed value with 1 unboxes it.
        if(feature.FeatureRegistry.getInstance().flags.get(FeatureSetting.AnnualIncomeUpload) != null
                && feature.FeatureRegistry.getInstance().flags.get(FeatureSetting.AnnualIncomeUpload) == 1){
            incomeProofLayout.setVisibility(View.VISIBLE);
            // Any one segment with status "1" is enough. All six must be something else for the
            // section to hide.
            if (UserSession.getInstance().nsefoStatus.equals("1") || UserSession.getInstance().bsefoStatus.equals("1")
                    || UserSession.getInstance().ncdexStatus.equals("1") || UserSession.getInstance().mcxStatus.equals("1")
                    || UserSession.getInstance().nseCurrStatus.equals("1") || UserSession.getInstance().mcxCurrStatus.equals("1")){

                if (!TextUtils.isEmpty(UserSession.getInstance().aiDocExp)
                    && !UserSession.getInstance().aiDocExp.equals("N/A")){
                    try {
                        // Locale.US is used for both parse and format, so English month names are
                        // read and written whatever the device language. The date is reformatted
                        // from a day, short month and two-digit year to a day, full month name and
                        // four-digit year.
                        Date date = new SimpleDateFormat("dd-MMM-yy", Locale.US).parse(UserSession.getInstance().aiDocExp);
                        String expireDate = new SimpleDateFormat("dd MMMM, yyyy", Locale.US).format(date);
                        incomeProofDate.setVisibility(View.VISIBLE);
                        incomeProofDate.setText(getString(R.string.valid_till, expireDate));
                        // The raw expiry string is passed to daysUntil separately. A result of 30
                        // or less (for example 12) shows both the description and the upload link.
                        // A result of 31 hides both, while the valid-till date stays visible.
                        long diffDays = AppConfig.getInstance().daysUntil(UserSession.getInstance().aiDocExp,"dd-MMM-yy");
                        incomeProofDescription.setVisibility(diffDays <= 30 ? View.VISIBLE : View.GONE);
                        uploadIncomeProof.setVisibility(diffDays <= 30 ? View.VISIBLE : View.GONE);
                        uploadIncomeProof.setOnClickListener(v -> openIncomeProofUpload(v));
                    } catch (Exception e) {
                        // A value that cannot be parsed hides the whole section instead of showing
                        // a partial date.
                        ExceptionLogger.logException(e);
                        incomeProofDate.setVisibility(View.GONE);
                        incomeProofDescription.setVisibility(View.GONE);
                        incomeProofLayout.setVisibility(View.GONE);
                    }
                } else {
                    incomeProofDate.setVisibility(View.GONE);
                    incomeProofDescription.setVisibility(View.GONE);
                    incomeProofLayout.setVisibility(View.GONE);
                }
            } else {
                // No qualifying segment is active, so the section and its children are hidden.
                incomeProofDate.setVisibility(View.GONE);
                incomeProofDescription.setVisibility(View.GONE);
                incomeProofLayout.setVisibility(View.GONE);
            }
        } else {
            // Only the outer layout is hidden here. Its children keep whatever visibility they
            // already had.
            incomeProofLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the history list open or closed over 500 ms by changing its layout height on every
     * frame. For expand, the caller sets the label and arrow before the animation runs. For
     * collapse, they are reset in onAnimationEnd. Any exception is logged to both loggers and not
     * rethrown, so the list can stay in its previous state.
     */
    private void toggleHistoryView(final View view, boolean expand) {

        if(expand) {
            try{
                // Measuring at the parent's exact width with an unspecified height gives the
                // height the list needs for all its rows. That height becomes the animation
                // target.
                view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int targetHeight = view.getMeasuredHeight();
                // The height is set to 0 before the view becomes visible, so the list grows from
                // nothing instead of appearing at full size for one frame.
                view.getLayoutParams().height = 0;
                view.setVisibility(View.VISIBLE);
                // Given a single value, the animator starts from 0, which matches the zero height
                // set just above.
                ValueAnimator historyAnimator = ValueAnimator.ofInt(targetHeight);
                historyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        // Changing the layout params alone does not resize the view. requestLayout
                        // makes each frame's height take effect.
                        view.getLayoutParams().height = value;
                        view.requestLayout();
                    }
                });
                historyAnimator.setInterpolator(new DecelerateInterpolator());
                historyAnimator.setDuration(500);
                historyAnimator.start();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("expandOrCollapseView()-expanded", "Error", e, "AlmeRioFragment");
            }

        } else {
            try {
                // Collapses to 5 pixels, not 0. The list is hidden with GONE only when the
                // animation finishes.
                int finalHeight = 5;
                // Starts from the last measured height, so the list shrinks from its current size.
                ValueAnimator historyAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), finalHeight);
                historyAnimator.setInterpolator(new DecelerateInterpolator());
                historyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        view.getLayoutParams().height = value;
                        view.requestLayout();
                    }
                });

                historyAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The view is hidden before the attachment check. If the fragment was
                        // detached during the 500 ms, getResources and getContext would fail, so
                        // the label update is skipped.
                        view.setVisibility(View.GONE);
                        if (!isAdded()) {
                            return;
                        }
                        // Resetting the label to show_history here is what makes the next tap
                        // expand the list again.
                        showHistoryText.setText(getResources().getString(R.string.show_history));
                        historyArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_down_2));
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                historyAnimator.setInterpolator(new DecelerateInterpolator());
                historyAnimator.setDuration(500);
                historyAnimator.start();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("expandOrCollapseView()-collapsed", "Error", e, "AlmeRioFragment");
            }
        }
    }

    /**
     * Must run before anything else touches the view fields. The edit links are underlined by
     * OR-ing the underline flag into the existing paint flags, which keeps the other flags.
     */
    private void bindViews(View view){
        clientName = view.findViewById(R.id.tv_TPclientNameValue);
        mobile = view.findViewById(R.id.tv_TPmobileValue);
        mobileEdit = view.findViewById(R.id.tvMobileEdit);
        mobileEdit.setOnClickListener(this::openMobileEdit);
        mobileEdit.setPaintFlags(mobileEdit.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        email = view.findViewById(R.id.tv_TPemailValue);
        emailEdit = view.findViewById(R.id.tvEmailEdit);
        emailEdit.setOnClickListener(this::openEmailEdit);
        emailEdit.setPaintFlags(emailEdit.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        dob = view.findViewById(R.id.tv_TPdobValue);
        address = view.findViewById(R.id.tv_TPaddress1Value);
        addressEdit = view.findViewById(R.id.tvAddressEdit);
        addressEdit.setPaintFlags(addressEdit.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        addressEditLayout=view.findViewById(R.id.llAddressEdit);
        // The address-edit row is made visible only for an individual PAN. Otherwise it keeps the
        // visibility the layout gives it. Its click listener is attached either way.
        if (isIndividualPan()){
            addressEditLayout.setVisibility(View.VISIBLE);
        }
        addressEditLayout.setOnClickListener(this::openAddressEdit);
        loginId = view.findViewById(R.id.tv_TPLoginIDValue);
        loginId = view.findViewById(R.id.tv_TPLoginIDValue);
        s2kId = view.findViewById(R.id.tv_S2KIDValue);
        custId = view.findViewById(R.id.tv_TPCustIDValue);
        pan = view.findViewById(R.id.tv_TPPANnoValue);
        branchName = view.findViewById(R.id.tv_bBranchNameValue);
        branchCode = view.findViewById(R.id.tv_bBranchCodeValue);
        branchContactPerson = view.findViewById(R.id.tv_bBranchCPersonValue);
        branchEmail = view.findViewById(R.id.tv_bBranchEmailValue);
        branchPhone1 = view.findViewById(R.id.tv_bBranchPhone1Value);
        branchPhone2 = view.findViewById(R.id.tv_bBranchPhone2Value);
        branchCountry = view.findViewById(R.id.tv_bBranchCountryNameValue);
        branchState = view.findViewById(R.id.tv_bBranchStateNameValue);
        branchCity = view.findViewById(R.id.tv_bBranchCityNameValue);
        branchPin = view.findViewById(R.id.tv_bBranchPINValue);
        showHistoryText = view.findViewById(R.id.tv_TPshowHistory);
        historyArrow = view.findViewById(R.id.tp_imgcategoryarrow);
        showHistoryLayout = view.findViewById(R.id.rl_show_history);
        transactionList = view.findViewById(R.id.recyclerViewTP);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        incomeRangeUpdate = view.findViewById(R.id.tv_TPPIncomeRangeUpdate);
        incomeRangeLayout = view.findViewById(R.id.LL_TPIncomeRange);
        rmName = view.findViewById(R.id.tv_rmNameValue);
        rmEmail = view.findViewById(R.id.tv_rmEmailValue);
        rmNumber = view.findViewById(R.id.tv_rmNumberValue);
        rmDetailsLayout = view.findViewById(R.id.rmDetailsSection);
        ddpiSubmit = view.findViewById(R.id.tv_DDPISUBMIT);
        uploadIncomeProof = view.findViewById(R.id.tv_TPPUploadIncomeProof);
        incomeProofDate = view.findViewById(R.id.tv_TPUploadIncomeProofDate);
        incomeProofDescription = view.findViewById(R.id.tv_TPUploadIncomeProofDescription);
        incomeProofLayout = view.findViewById(R.id.LL_TPUploadIncomeProof);
        ckycValue = view.findViewById(R.id.tv_TPckycValue);
        updateCkyc = view.findViewById(R.id.tv_update_ckyc);
        kraStatus = view.findViewById(R.id.tv_TPkraStatus);
        kraKnowMore = view.findViewById(R.id.tvKraKnowMore);
        kraKnowMore.setPaintFlags(kraKnowMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens a fixed guide document on KRA status through ACTION_VIEW, handled by whatever app
        // the system picks for that URI.
        kraKnowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/MediaGalary/Upload/Guiding%20Note%20on%20KRA%20Status.pdf"));
                startActivity(intent);
            }
        });
        kraTick = view.findViewById(R.id.ivKraTick);


        karAgencyName = view.findViewById(R.id.tv_TPkarAgencyNameValue);


        // Registers this fragment so that a pull gesture calls onRefresh.
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Mobile and email editing share OrderNomineeHelper. useEmail=false selects the mobile form,
     * and a new helper is built on every tap.
     */
    private void openMobileEdit(View v){
        OrderNomineeHelper helper = new OrderNomineeHelper();
        helper.useEmail = false;
        helper.openEmailMobileUpdate(getActivity(),null);
    }
    /**
     * Same flow as openMobileEdit with useEmail=true, which selects the email form.
     */
    private void openEmailEdit(View v){
        OrderNomineeHelper helper = new OrderNomineeHelper();
        helper.useEmail = true;
        helper.openEmailMobileUpdate(getActivity(),null);
    }
    /**
     * Public so the host can end the spinner. It does nothing when the fragment is detached or the
     * view has not been created yet.
     */
    public void stopRefreshing() {
        if(isAdded() && refreshLayout != null){
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Steps run in this order: inflate and bind, set up the history list, show or load the
     * profile, then the income-range, account-closure, DDPI, CKYC and income-proof sections. Every
     * field is bound before any of them is used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_trading, container, false);
        bindViews(view);

        MFProfile profile = MFProfile.getInstance();

        // The adapter keeps the list that profile.txnDetails refers to at this moment. Its
        // constructor calls nothing else, but getItemCount later calls size on that list.
        TransactionAdapter transactionAdapter = new TransactionAdapter(profile);
        transactionList.setAdapter(transactionAdapter);
        transactionList.setHasFixedSize(true);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));

        showHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses expand or collapse by comparing the label with show_history. Expand
                // changes the label right away. Collapse leaves the change to the end of the
                // animation.
                if(showHistoryText.getText().toString().equals(getString(R.string.show_history))) {
                    showHistoryText.setText(getString(R.string.hide_history));
                    historyArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_up));
                    toggleHistoryView(transactionList, true);
                } else {
                    toggleHistoryView(transactionList, false);
                }

            }
        });

        // An empty loginId is taken to mean the profile is not loaded yet. In that case the
        // spinner is switched on and the host's loadProfile is called, and showProfile is expected
        // to follow. With no activity attached, nothing is started.
        if (TextUtils.isEmpty(profile.loginId)) {
            if (getActivity() != null){
                refreshLayout.setRefreshing(true);
                ((UserProfileActivity) getActivity()).loadProfile();
            }

        } else {
            showProfile(profile);
        }

        // checkUpdateDue returns a pair whose first element is cast to Boolean. When it is true,
        // tapping the update link opens the prompt. Otherwise the income-range row is hidden.
        if((Boolean) IxmeDexPopup.getInstance().checkUpdateDue(false).first){
            incomeRangeUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IxmeDexPopup.getInstance().showUpdatePrompt(getActivity(), false);
                }
            });
        } else {
            incomeRangeLayout.setVisibility(View.GONE);
        }

        closeAccountButton = view.findViewById(R.id.tv_DPclientStatAccCloseBtn);
        // One ShapeBuilder is used twice: it is applied to the DDPI button only when eligible,
        // then set up again with the same colour and radii and applied to the CKYC button.
        ShapeBuilder shape = new ShapeBuilder(getActivity());
        shape.setFillColorRes(R.color.orange3).setCornerRadii(new float[]{10, 10, 10, 10});

        closeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountClosureLauncher().showAccountClosure(getActivity().getSupportFragmentManager());
            }
        });

        if (DdpiLauncher.getInstance().isEligible()) {
            shape.apply(ddpiSubmit);
            ddpiSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DdpiLauncher.getInstance().openDdpi(getActivity());
                }
            });
        } else {
            // With no eligibility, the whole DDPI container is hidden. It has no field, so it is
            // looked up directly from the inflated view.
            view.findViewById(R.id.ll_DDPI).setVisibility(View.GONE);
        }

        shape.setFillColorRes(R.color.orange3).setCornerRadii(new float[]{10, 10, 10, 10}).apply(updateCkyc);
        // Shows progress, then runs CkycKraTask on the shared thread-pool executor instead of the
        // default serial AsyncTask executor. Every outcome hides the progress again: empty
        // response, parse error, success, or failure.
        updateCkyc.setOnClickListener(v -> {
            AppConfig.getInstance().showProgress(getActivity(),true,null);
            new CkycKraTask(getActivity(),new CkycKraTask.CkycKraListener() {
                @Override
                public void onSuccess(String response) {
                    if(!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppHelper2.getInstance().hideProgress();
                            // Only the presence of both keys is checked, not the value of
                            // "success". When both exist, the returned url is opened with
                            // ACTION_VIEW.
                            if (jsonObject.has("success") && jsonObject.has("url")) {
                                LogHelper.logInfo("kyc", jsonObject.getString("url"));
                                String url = jsonObject.getString("url");
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                getActivity().startActivity(i);
                            }
                        } catch (Exception e) {
                            AppHelper2.getInstance().hideProgress();
                            ExceptionLogger.logException(e);
                        }
                    } else {
                        AppHelper2.getInstance().hideProgress();
                    }

                }

                @Override
                public void onFailure() {
                    AppHelper2.getInstance().hideProgress();
                    // On failure the user sees the generic unknown-error description as a toast.
                    AppConfig.getInstance().showToast(getActivity(),ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),0);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        // Evaluated only at view creation. A later refresh through showProfile does not change the
        // income-proof section.
        updateIncomeProofVisibility();

        return view;
    }

    /**
     * When online, the spinner stays on until the host's load leads to showProfile or
     * stopRefreshing. When offline, an alert is shown and the spinner stops at once.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (getActivity() != null)
                ((UserProfileActivity) getActivity()).loadProfile();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The PAN is uppercased first, so a lowercase 'p' in the fourth position also counts. Values
     * shorter than 4 characters, such as "AB", return false. It reads custPanNo directly from the
     * MFProfile singleton.
     */
    public boolean isIndividualPan(){
        String userPan =MFProfile.getInstance().custPanNo;
        userPan = userPan.toUpperCase(Locale.US);
        if (TextUtils.isEmpty(userPan) || userPan.length() < 4){
            return false;
        }
        // The fourth character of an individual's PAN is 'P'.
        return userPan.charAt(3) == 'P';
    }

    /**
     * Public so the host can deliver a loaded profile. A null profile leaves the views as they
     * are, but the spinner is still stopped. All the writes share one try block, so an exception
     * skips the remaining fields yet still reaches stopRefreshing.
     */
    public void showProfile(MFProfile profile) {

        if(profile != null) {
            try {
                // The three name parts are joined with single spaces, so an empty middle name
                // produces two spaces in a row.
                clientName.setText(profile.firstName + " " + profile.middleName + " " + profile.lastName);
                // An empty, "N/A" or "NA" KRA status shows the know-more link and clears the
                // agency, leaving kraStatus text untouched. Any other status is uppercased before
                // the switch, so "kyc validated" shows the tick.
                if(UserSession.getInstance().kraStatus.isEmpty() || UserSession.getInstance().kraStatus.equalsIgnoreCase("N/A") || UserSession.getInstance().kraStatus.equalsIgnoreCase("NA")){
                    kraKnowMore.setVisibility(View.VISIBLE);
                    karAgencyName.setText("");
                }else{
                    karAgencyName.setText(UserSession.getInstance().kraAgency.toUpperCase());
                    kraStatus.setText(UserSession.getInstance().kraStatus.toUpperCase());
                    switch(UserSession.getInstance().kraStatus.toUpperCase()){
                        case "KYC REGISTERED":
                        case "UNDER_PROCESS":
                        case "MUTUAL FUND VERIFIED":
                        case "DEACTIVATED":
                        case "NOT AVAILABLE":
                            kraTick.setVisibility(View.GONE);
                            kraKnowMore.setVisibility(View.GONE);
                            break;
                        case "ON HOLD":
                        case "KYC REJECTED":
                            kraTick.setVisibility(View.GONE);
                            kraKnowMore.setVisibility(View.VISIBLE);
                            break;
                        case "KYC VALIDATED":
                            kraTick.setVisibility(View.VISIBLE);
                            kraKnowMore.setVisibility(View.GONE);
                            break;
                        // Statuses not listed leave the tick and know-more visibility unchanged
                        // from before.
                        default:
                            break;
                    }
                }

                // Mobile and PAN go through maskValue with the same arguments (0, 4). Email has
                // its own maskEmail.
                mobile.setText(AppConfig.getInstance().maskValue(profile.custMobile, 0, 4));
                email.setText(AppConfig.getInstance().maskEmail(profile.custEmail));
                dob.setText(AppConfig.getInstance().formatDob(profile.custDob));
                String addressLine = profile.address1 + " " + profile.address2 ;
                address.setText(addressLine);
                loginId.setText(profile.loginId);
                s2kId.setText(profile.s2kCustomerId);
                custId.setText(profile.customerId);
                pan.setText(AppConfig.getInstance().maskValue(profile.custPanNo, 0, 4));
                branchName.setText(profile.branchName);
                branchCode.setText(profile.branchCode);
                branchContactPerson.setText(profile.contactPerson);
                branchEmail.setText(profile.custEmail);
                branchPhone1.setText(profile.phoneOne);
                branchPhone2.setText(profile.branchPhoneTwo);
                branchCountry.setText(profile.custCountryName);
                branchState.setText(profile.custStateName);
                branchCity.setText(profile.custCityName);
                branchPin.setText(profile.custPinCodeAlt);

                // The RM section needs all three of name, email and mobile to be real values. Any
                // empty or "NA" entry, or a mobile of "0", hides the whole section.
                if (TextUtils.isEmpty(profile.rmName) || profile.rmName.equalsIgnoreCase("NA")
                        || TextUtils.isEmpty(profile.rmEmailId) || profile.rmEmailId.equalsIgnoreCase("NA")
                        || TextUtils.isEmpty(profile.rmMobileNo) || profile.rmMobileNo.equalsIgnoreCase("0") || profile.rmMobileNo.equalsIgnoreCase("NA")) {
                    rmDetailsLayout.setVisibility(View.GONE);
                } else {
                    rmDetailsLayout.setVisibility(View.VISIBLE);
                    rmNumber.setText(profile.rmMobileNo);
                    rmEmail.setText(profile.rmEmailId);
                    rmName.setText(profile.rmName);
                }

                ckycValue.setText(profile.ckycKinNo);
                // The CKYC number shows only when ckycFlag is "Y". The update button shows when
                // either kraFlag or ckycFlag is "N". For example, kraFlag "Y" with ckycFlag "N"
                // gives flag 1, so the button is visible.
                ckycValue.setVisibility(UserSession.getInstance().ckycFlag.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
                int flag = 0;
                if(UserSession.getInstance().kraFlag.equalsIgnoreCase("N") || UserSession.getInstance().ckycFlag.equalsIgnoreCase("N"))
                    flag = 1;
                updateCkyc.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);

            } catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }

        stopRefreshing();
    }


    /**
     * Inflates one card_txn_details row without attaching it to the parent, and caches its eight
     * value TextViews for reuse when binding.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder
    {

        public TextView txnId, type, details, verificationFlag, date, verificationDate, remark, relationship;

        public TransactionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.card_txn_details, parent, false));
            txnId = itemView.findViewById(R.id.tv_ReqTxnIDValue);
            type = itemView.findViewById(R.id.tv_ReqTypeValue);
            details = itemView.findViewById(R.id.tv_ReqDetailsValue);
            verificationFlag = itemView.findViewById(R.id.tv_ReqVerFlagValue);
            date = itemView.findViewById(R.id.tv_ReqDateValue);
            verificationDate = itemView.findViewById(R.id.tv_ReqVerDateValue);
            remark = itemView.findViewById(R.id.tv_ReqRemarkValue);
            relationship = itemView.findViewById(R.id.tv_ReqRltnshipValue);
        }


    }

    /**
     * Shows each request in the profile's txnDetails list, one row per entry. The row count is the
     * list size, so that list must be non-null by the time the RecyclerView asks for it.
     */
    public static class TransactionAdapter extends RecyclerView.Adapter<TransactionViewHolder> {

        private final ArrayList<MFProfile.UserTXNDetails> transactions;

        public TransactionAdapter(MFProfile profile) {
            this.transactions = profile.txnDetails;
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {
            // Each of the eight fields is copied as-is from the entry at this position, with no
            // formatting.
            holder.txnId.setText(transactions.get(position).reqNo);
            holder.type.setText(transactions.get(position).reqType);
            holder.details.setText(transactions.get(position ).reqDetails);
            holder.verificationFlag.setText(transactions.get(position).verifyFlag);
            holder.date.setText(transactions.get(position).reqDate);
            holder.verificationDate.setText(transactions.get(position).verifyDate);
            holder.remark.setText(transactions.get(position).reqRemarks);
            holder.relationship.setText(transactions.get(position).relationship);
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TransactionViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }


    }
}
