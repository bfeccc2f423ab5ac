/*
 * Shows one DP account at a time from the shared MFProfile singleton, with a popup list to switch
 * accounts and pull-to-refresh to reload. onCreateView reads the profile, binds views, builds
 * popup entries from profile.dpIdDetails and fills the detail fields from entry 0 of
 * profile.dpDetails. Picking a popup row shows the entry with the same index. A swipe asks the
 * hosting UserProfileActivity to reload, and showDpDetails, given the new profile, refills the
 * fields and stops the spinner. The income-range row is kept only when an update prompt is due.
 */
package app.almerio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.UserProfile.UserProfileActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import feedback.FeedbackUiState;
import ixmedex.IxmeDexPopup;

import java.util.ArrayList;

public class DpDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by the profile's dpDetails list on each showDpDetails call that receives a non-null
     * profile.
     */
    ArrayList<MFProfile.UserDPDetails> dpDetailsList = new ArrayList<>();
    private TextView clientIdText, nameText, actDateText, telephoneText, mobileText, emailText, addressText;
    private TextView accTypeText, pinText, bankNameText, bankAcNoText, micrText, panText, nomNameText;
    private TextView nomDobText, nomGuardianNameText, secondHolderText, thirdHolderText, clientStatusText;
    private TextView incomeRangeText;
    private ImageView spinnerIcon;
    private LinearLayout incomeRangeLayout;

    /**
     * Index of the shown account, shared by the popup highlight and the detail fields; reset to 0
     * whenever loadDpList rebuilds the entries.
     */
    private int selectedIndex = 0;

    private ListPopupWindow popupWindow;
    private DropdownAdapter spinnerAdapter;
    private ArrayList<String> dpList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Assigned in onCreateView before bindViews, because bindViews calls loadDpList, which reads
     * it.
     */
    MFProfile profile;

    /**
     * Sizes the popup to fit every row: row count times item height, rounded to the nearest pixel.
     * Example: 3 rows at 48.0px gives 144.5, which the cast turns into 144. A new adapter is made
     * each time so the rows match the current dpList. The chosen row is highlighted through the
     * adapter, while setSelection(0) scrolls the list to the top.
     */
    private void showDpPopup() {
        int rows = dpList.size();
        int height = (int) (rows * getResources().getDimension(R.dimen.marketwatch_spinner_item_height) + 0.5f);
        popupWindow.setHeight(height);
        spinnerAdapter = new DropdownAdapter(getActivity(), dpList);
        popupWindow.setAdapter(spinnerAdapter);
        spinnerAdapter.setSelectedPosition(selectedIndex);
        popupWindow.setAnchorView(clientIdText);
        popupWindow.setModal(true);
        popupWindow.setSelection(0);
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.mw_scripname_width));
        popupWindow.show();
        FeedbackUiState.getInstance().setListPopup(popupWindow);
    }

    /**
     * Besides finding views, this creates the popup window and fills the client id field through
     * loadDpList, which needs clientIdText already bound.
     */
    private void bindViews(View v) {
        clientIdText = v.findViewById(R.id.tv_DPClientIDValue);
        spinnerIcon = v.findViewById(R.id.img_spinner);
        nameText = v.findViewById(R.id.tv_DPNameValue);
        actDateText = v.findViewById(R.id.tv_DPActDateValue);
        telephoneText = v.findViewById(R.id.tv_DPTelephoneValue);
        mobileText = v.findViewById(R.id.tv_DPMobileValue);
        emailText = v.findViewById(R.id.tv_DPEmailValue);
        addressText = v.findViewById(R.id.tv_DPAddressValue);
        popupWindow = new ListPopupWindow(getActivity());
        accTypeText = v.findViewById(R.id.tv_DPAccTypeValue);
        pinText = v.findViewById(R.id.tv_DPPinValue);
        bankNameText = v.findViewById(R.id.tv_DPBankNameValue);
        bankAcNoText = v.findViewById(R.id.tv_DPBankAcNoValue);
        micrText = v.findViewById(R.id.tv_DPMICRCodeValue);
        panText = v.findViewById(R.id.tv_DPPANnoValue);
        nomNameText = v.findViewById(R.id.tv_DPNomNameValue);
        nomDobText = v.findViewById(R.id.tv_DPNomDOBValue);
        nomGuardianNameText = v.findViewById(R.id.tv_DPNomGNameValue);
        secondHolderText = v.findViewById(R.id.tv_DPSecHoldNameValue);
        thirdHolderText = v.findViewById(R.id.tv_DPThirdHoldNameValue);
        clientStatusText = v.findViewById(R.id.tv_DPclientStatValue);
        loadDpList();
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        incomeRangeText = v.findViewById(R.id.tv_DPIncomeRangeValue);
        incomeRangeLayout = v.findViewById(R.id.ll_DPIncomeRange);

        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Fills every field from dpDetails at position, which must line up with the dpIdDetails index
     * behind the popup rows. Values go through masking helpers with per-field arguments, and the
     * four address lines are joined with spaces. An empty list leaves the old values, and an
     * exception is logged with the fields set so far kept. A null profile changes nothing, but the
     * spinner is stopped in every case.
     */
    public void showDpDetails(MFProfile profile, int position) {
        if (profile != null) {
            dpDetailsList = profile.dpDetails;
            if (dpDetailsList.size() > 0) {
                try {
                    nameText.setText(dpDetailsList.get(position).clientName);
                    actDateText.setText(dpDetailsList.get(position).activationDate);
                    telephoneText.setText(AppConfig.getInstance().maskValue(dpDetailsList.get(position).telephone, 3, 3));
                    mobileText.setText(AppConfig.getInstance().maskValue(dpDetailsList.get(position).mobile, 0, 4));
                    emailText.setText(AppHelper2.getInstance().maskEmail(dpDetailsList.get(position).email));
                    String address = dpDetailsList.get(position).address1 + " " + dpDetailsList.get(position).address2 + " " + dpDetailsList.get(position).address3 + " " + dpDetailsList.get(position).address4;
                    addressText.setText(address);
                    accTypeText.setText(dpDetailsList.get(position).accountType);
                    pinText.setText(AppConfig.getInstance().maskValue(dpDetailsList.get(position).pinCode, 0, 3));
                    bankNameText.setText(dpDetailsList.get(position).bankName);
                    bankAcNoText.setText(AppConfig.getInstance().maskValue(dpDetailsList.get(position).bankAccountNo, 0, 4));
                    micrText.setText(dpDetailsList.get(position).micrCode);
                    panText.setText(AppConfig.getInstance().maskValue(dpDetailsList.get(position).panGirNo, 0, 4));
                    nomNameText.setText(dpDetailsList.get(position).nomineeName);
                    nomDobText.setText(dpDetailsList.get(position).nomineeDob);
                    nomGuardianNameText.setText(dpDetailsList.get(position).nomineeGuardianName);
                    secondHolderText.setText(dpDetailsList.get(position).secondHolderName);
                    thirdHolderText.setText(dpDetailsList.get(position).thirdHolderName);
                    clientStatusText.setText(dpDetailsList.get(position).clientStatus);
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        stopRefreshing();
    }

    /**
     * Rebuilds the popup entries as client id plus a tag: dpId "1" gives "(NSDL)", "2" gives
     * "(CDSL)", anything else an empty tag. Example: dpClientId "1203" with dpId "2" becomes "1203
     * (CDSL)". The first entry goes into the client id field, or it is blanked when there are
     * none. Any exception is logged and leaves the entries built so far.
     */
    public void loadDpList() {
        try {
            dpList = new ArrayList<>();
            for (int i = 0; i < profile.dpIdDetails.size(); i++) {
                String dpName = "";
                if (profile.dpIdDetails.get(i).dpId.equals("1"))
                    dpName = "(NSDL)";
                else if (profile.dpIdDetails.get(i).dpId.equals("2"))
                    dpName = "(CDSL)";
                String dpInfo = profile.dpIdDetails.get(i).dpClientId + " " + dpName;
                dpList.add(dpInfo);
            }
            selectedIndex = 0;
            if (dpList.size() > 0) {
                clientIdText.setText(dpList.get(0));
            } else {
                clientIdText.setText("");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Keeps selectedIndex, field text, adapter highlight and popup selection in step, then shows
     * the chosen account from the fragment's current profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        clientIdText.setText(parent.getItemAtPosition(position).toString());
        spinnerAdapter.setSelectedPosition(position);
        popupWindow.setSelection(position);
        popupWindow.dismiss();
        showDpDetails(profile, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_dp, container, false);
        profile = MFProfile.getInstance();
        bindViews(v);
        popupWindow.setOnItemClickListener(this);
        spinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDpPopup();
            }
        });
        // Shows the first account, matching the entry loadDpList put in the client id field.
        showDpDetails(profile, 0);
        // Only the first element of the pair from checkUpdateDue is used. When true, tapping the
        // income range opens the update prompt; otherwise the whole row is hidden, since 8 is
        // View.GONE.
        if (((Boolean) IxmeDexPopup.getInstance().checkUpdateDue(false).first).booleanValue()) {
            incomeRangeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    IxmeDexPopup.getInstance().showUpdatePrompt(DpDetailsFragment.this.getActivity(), false);
                }
            });
        } else {
            this.incomeRangeLayout.setVisibility(8);
        }
        return v;
    }

    /**
     * Same flow as the bank list: an online swipe asks the host UserProfileActivity to reload and
     * leaves the spinner running, while offline shows the alert and stops it.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (getActivity() != null) {
                ((UserProfileActivity) getActivity()).loadProfile();
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing when the fragment is detached or its views were never bound, since swipeRefresh
     * is null-checked as well.
     */
    public void stopRefreshing() {
        if (isAdded() && swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
