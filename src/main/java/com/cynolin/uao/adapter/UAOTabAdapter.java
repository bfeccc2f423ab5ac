/*
 * Builds the application's step tabs from a list of ApplicationStepper entries, one page per
 * entry. Each page's fragment, title and tab icon are chosen from the stepper's stage key and name
 * at that position. An unknown key gets a plain empty Fragment and an alert icon, so a new stage
 * needs a case in both switches.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cynolin.uao.R;
import com.cynolin.uao.fragment.BrokerageFragment;
import com.cynolin.uao.fragment.OtherInfoFragment;
import com.cynolin.uao.fragment.PanAndBankFragment;
import com.cynolin.uao.fragment.StartESignFragment;
import com.cynolin.uao.fragment.UploadDocumentFragment;
import com.cynolin.uao.model.ApplicationStepper;

import java.util.List;

public class UAOTabAdapter extends FragmentPagerAdapter {
    private List<ApplicationStepper> applicationSteppers;
    private Context mContext;

    public UAOTabAdapter(FragmentManager fm, Context context, List<ApplicationStepper> steppers) {
        // With this behavior only the visible fragment is resumed; the other pages stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        applicationSteppers = steppers;
    }

    private int getTabIconResource(int position) {
        // The keys here match those in getItem; both switches must list the same stages.
        switch (applicationSteppers.get(position).getStage().getKey()) {
            case "pan-bank":
                return R.drawable.ic_tab_pan_and_bank;
            case "upload":
                return R.drawable.ic_upload;
            case "payment-brokerage":
                return R.drawable.ic_tab_plan;
            case "other-info":
                return R.drawable.ic_tab_other_information;
            case "esign":
                return R.drawable.ic_tab_e_signature;
            default:
                return R.drawable.alert_circle;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is held yet, so
        // each call returns a new instance.
        switch (applicationSteppers.get(position).getStage().getKey()) {
            case "pan-bank":
                return new PanAndBankFragment();
            case "upload":
                return new UploadDocumentFragment();
            case "payment-brokerage":
                return new BrokerageFragment();
            case "other-info":
                return new OtherInfoFragment();
            case "esign":
                return new StartESignFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return applicationSteppers.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return applicationSteppers.get(position).getStage().getName();
    }

    public View getTabView(int position) {
        // Inflating with a null parent means the layout's root layout parameters are not applied;
        // the caller places the returned view in a tab.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_uao_tab, null);
        TextView title = v.findViewById(R.id.text_uao_tab);
        title.setText(applicationSteppers.get(position).getStage().getName());
        ImageView icon = v.findViewById(R.id.image_uao_tab);
        icon.setImageResource(getTabIconResource(position));
        return v;
    }
}
