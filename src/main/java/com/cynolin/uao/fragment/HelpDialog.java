/*
 * Shows a dialog with an optional title and subtitle, a vertical list built from paired header and
 * content arrays, and an optional button that asks the view model to scrap the form once the user
 * confirms. newInstance packs every setting into a Bundle, and getBundle unpacks it when the view
 * is created, so settings must go through the factory methods. The view model's progress flag
 * drives the host's progress dialog. Its finish flag restarts RegistrationActivity and closes the
 * host, so the host activity must be a CommonActivity.
 */
package com.cynolin.uao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.R;
import com.cynolin.uao.RegistrationActivity;
import com.cynolin.uao.adapter.HelpAdapter;
import com.cynolin.uao.databinding.FragmentHelpDialogBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.viewmodel.HelpDialogViewModel;

import java.util.Objects;

/**
 * <p>
 * This class is used to display help when user wishes to be assisted in
 * the registration process.
 */
public class HelpDialog extends DialogFragment {

    /**
     * newInstance writes these argument keys and getBundle reads them back, so the two must stay
     * in step.
     */
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_SUB_TITLE = "subTitle";
    private static final String BUNDLE_KEY_HEADER_LIST = "headerList";
    private static final String BUNDLE_KEY_CONTENT_LIST = "contentList";
    private static final String BUNDLE_KEY_IS_SCRAP_VIEW = "isScrapViewVisble";

    private String title, subTitle;
    private String[] headerList;
    private String[] contentList;
    private HelpDialogViewModel viewModel;
    /**
     * Both flags stay false unless getBundle finds arguments, and isScrapViewVisible also needs
     * the scrap-form config switch to be on.
     */
    private boolean isListVisible, isScrapViewVisible;

    /**
     * With no arguments every field keeps its default, so title and subtitle stay null and are
     * hidden and the list is not set up; a missing key gives null for the strings and arrays.
     */
    private void getBundle() {
        if (getArguments() != null) {
            title = getArguments().getString(BUNDLE_KEY_TITLE);
            subTitle = getArguments().getString(BUNDLE_KEY_SUB_TITLE);
            headerList = getArguments().getStringArray(BUNDLE_KEY_HEADER_LIST);
            contentList = getArguments().getStringArray(BUNDLE_KEY_CONTENT_LIST);
            // The list is shown whenever arguments exist, even when the arrays are null, and those
            // arrays go to HelpAdapter as they are.
            isListVisible = true;
            // When the config switch is off the caller's scrap flag is never read, so passing true
            // has no effect.
            if (DIYConfig.isEnableScrapFormEnabled()) {
                isScrapViewVisible = getArguments().getBoolean(BUNDLE_KEY_IS_SCRAP_VIEW);
            }
        }
    }

    /**
     * This function injects a new instance of help dialog with the given
     * title, no subtitle and no scrap button.
     *
     * @param titleSrc    Title of dialog
     * @param headerList  list of header/ title
     * @param contentList list of contents
     * @return new instance of help dialog class.
     */
    public static HelpDialog newInstance(String titleSrc, String[] headerList, String[] contentList) {
        // A null subtitle makes onCreateView hide the subtitle view, and false keeps the scrap
        // button hidden.
        return HelpDialog.newInstance(titleSrc, null, headerList, contentList, false);
    }

    /**
     * This function injects a new instance of help dialog with given
     * help dialog title.
     *
     * @param title       Title of dialog
     * @param subTitle    Subtitle of dialog
     * @param headerList  list of header/ title
     * @param contentList list of contents
     * @param isScrapView to display scrap button or not
     * @return new instance of help dialog class.
     */
    public static HelpDialog newInstance(String title, String subTitle, String[] headerList, String[] contentList, boolean isScrapView) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_SUB_TITLE, subTitle);
        bundle.putStringArray(BUNDLE_KEY_HEADER_LIST, headerList);
        bundle.putStringArray(BUNDLE_KEY_CONTENT_LIST, contentList);
        bundle.putBoolean(BUNDLE_KEY_IS_SCRAP_VIEW, isScrapView);
        HelpDialog helpDialog = new HelpDialog();
        helpDialog.setArguments(bundle);
        return helpDialog;
    }

    /**
     * Needs viewModel to be set first. True shows the host's progress dialog and false dismisses
     * it, each through a cast of the host to CommonActivity.
     */
    private void setupLiveDataComponents() {
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ((CommonActivity) getActivity()).showProgressDialog();
                } else {
                    ((CommonActivity) getActivity()).dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Reuses the shared alert layout but keeps only the status image, one message and the confirm
     * button, hiding the other two texts and the cancel button.
     */
    private void showConfirmationAlert() {
        final AlertDialog dialog;
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutAlertDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        alertDialog.setView(dialogBinding.getRoot());
        dialog = alertDialog.create();
        dialog.show();
        dialogBinding.imageStatus.setVisibility(View.VISIBLE);
        dialogBinding.imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.pic_cancel));
        dialogBinding.textDescription.setText(getResources().getString(R.string.lang_restart_message));
        dialogBinding.textDescriptionOne.setVisibility(View.GONE);
        dialogBinding.textDescriptionTwo.setVisibility(View.GONE);
        dialogBinding.buttonCancel.setVisibility(View.GONE);
        dialogBinding.buttonFirst.setText(getResources().getString(R.string.lang_confirm));

        // With the cancel button hidden, this separate cancel view is the only control here that
        // closes without scrapping.
        dialogBinding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogBinding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrapping is requested before the alert closes, and the finish flag observed in
                // onCreateView then restarts registration.
                viewModel.scrapForm();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentHelpDialogBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_help_dialog, container, false);
        // Must run before the title, subtitle, list and scrap checks below, because they read the
        // fields it fills.
        getBundle();
        viewModel = ViewModelProviders.of(this).get(HelpDialogViewModel.class);
        binding.setItem(viewModel);
        // Lets the layout's bindings to the view model's LiveData update while this fragment is
        // active.
        binding.setLifecycleOwner(this);
        setupLiveDataComponents();

        if (subTitle != null) {
            binding.helpSubtitle.setText(subTitle);
        } else {
            binding.helpSubtitle.setVisibility(View.GONE);
        }

        if (title != null) {
            binding.helpTitle.setText(title);
        } else {
            binding.helpTitle.setVisibility(View.GONE);
        }

        if (isListVisible) {
            HelpAdapter faqAdapter = new HelpAdapter(headerList, contentList);
            LinearLayoutManager faqLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            binding.faqList.setLayoutManager(faqLayoutManager);
            binding.faqList.setAdapter(faqAdapter);
        }
        binding.btnScapped.setVisibility(isScrapViewVisible ? View.VISIBLE : View.GONE);
        binding.btnScapped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationAlert();
            }
        });

        // On true it starts RegistrationActivity in a new task and finishes the host, which takes
        // the dialog with it; false does nothing.
        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    startActivity(new Intent((CommonActivity) getActivity(), RegistrationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    ((CommonActivity) getActivity()).finish();
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists, widening its window to the full screen width while the
        // height wraps its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
