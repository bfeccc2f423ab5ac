/*
 * Shows a fund's other-details fields in a scrolling fragment. The model and the view can arrive
 * in either order. onResult stores the model, onCreateView inflates and looks up the views, and
 * setData fills the views only once both exist. The scroll view is reset to the top after lookup,
 * and again each time the fragment becomes visible.
 */
package app.otherdetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zenmera.instamflibrary.FundDetails.OtherDetails.Model.OtherDetailsModel;

import app.risk.ResultCallback;

import app.util.ErrorReporter;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

/**
 * Shows fund detail fields. The model can arrive through onResult either before or after the view
 * exists. Both paths call setData, so whichever runs second fills the views.
 */
public class OtherDetailsFragment extends Fragment implements ResultCallback {

    /**
     * Set in onAttach; used as the context for ErrorReporter when setData fails.
     */
    private AppCompatActivity activity = null;
    private TextView setUpDate;
    private TextView sponsorName;
    private TextView emailFd;
    private TextView emailFd2;
    private TextView phNo;
    private TextView phNo2;
    private TextView phNo3;
    private TextView address;
    private TextView address1;
    private TextView registrarName;
    /**
     * Null until onCreateView. setData and setUserVisibleHint check it, so calls that come before
     * inflation do nothing.
     */
    private View view = null;
    private OtherDetailsModel model = null;
    private NestedScrollView scrollView;
    private final String tag = OtherDetailsFragment.class.getSimpleName();

    /**
     * Needs view to be inflated already, so it is called only from onCreateView.
     */
    private void findViews() {
        sponsorName = view.findViewById(ResourceIds.txtSponserName);
        sponsorName = view.findViewById(ResourceIds.sponsorName);
        setUpDate =view.findViewById(ResourceIds.txtSetUpDate);
        setUpDate=view.findViewById(ResourceIds.setUpDate);
        emailFd=view.findViewById(ResourceIds.email_fd);
        emailFd2=view.findViewById(ResourceIds.email_fd2);
        phNo=view.findViewById(ResourceIds.ph_no);
        phNo2=view.findViewById(ResourceIds.ph_no2);
        phNo3=view.findViewById(ResourceIds.ph_no3);
        address=view.findViewById(ResourceIds.txtaddress);
        address1=view.findViewById(ResourceIds.txtaddress1);
        registrarName=view.findViewById(ResourceIds.txtRegistrarName);
        scrollView=view.findViewById(ResourceIds.scroll_otherDetails);
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void setData() {
        try {
            // This guard lets both onResult and onCreateView call setData in either order; only
            // the second call fills the views.
            if (model != null && view != null) {
                sponsorName.setText(model.getFundHouse());
                setUpDate.setText(model.getIsin());
                emailFd.setText(model.getExchangeCode());
                emailFd2.setText(model.getFolio());
                phNo.setText(model.getPortfolioValue());
                phNo2.setText(model.getAmcCode());
                phNo3.setText(model.getNominee());
                address.setText(model.getAccountNo());
                address1.setText(model.getEmail());
                registrarName.setText(model.getRegistrar());
            }
        } catch (Exception ex) {
            // An exception from a setter is reported and swallowed, leaving the remaining fields
            // unset.
            new ErrorReporter(activity).logException("setData()", "Error", ex, "OthersDetailsFragment");
        }
    }


    @Override
    public void onResult(Object object) {
        // The callback must deliver an OtherDetailsModel. Any other type throws ClassCastException
        // here, outside the try block in setData.
        model = (OtherDetailsModel) object;
        setData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context throws ClassCastException here.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutRes.fragment_others_details, container, false);
        findViews();
        setData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // scrollView is set in the same onCreateView call that sets view, so a non-null view means
        // scrollView is ready.
        if (visible && view != null) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
