/*
 * Renders the application's steps as a vertical stepper and sends taps to the screen that handles
 * each step. Each row's status icon, its two connector segments and its trailing icon are chosen
 * from the step's completed, next, first, last and editable flags. A tap on a completed step goes
 * on only if the step is editable or has a message view; a tap on a pending step goes on only for
 * the next step. next() maps the stage key to a screen, and some screens are started for a result
 * on the hosting AppStepperActivity, so the context must be that activity for those keys.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cynolin.uao.AddBankActivity;
import com.cynolin.uao.AppStepperActivity;
import com.cynolin.uao.BusinessCoapplicantActivity;
import com.cynolin.uao.CapturePanActivity;
import com.cynolin.uao.CustChooseProductsActivity;
import com.cynolin.uao.CustIPVGuideActivity;
import com.cynolin.uao.CustJobInfoActivity;
import com.cynolin.uao.CustStartEsignActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.KYCOTPVerificationActivity;
import com.cynolin.uao.LifeInsuranceDetailActivity;
import com.cynolin.uao.ObservationActivity;
import com.cynolin.uao.R;
import com.cynolin.uao.SelectAddressActivity;
import com.cynolin.uao.databinding.ItemApplicationStepBinding;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;

import java.io.Serializable;
import java.util.List;

public class AppStepperAdapter extends BaseRecyclerViewAdapter {
    private List<ApplicationStepper> applicationSteppers;
    /**
     * Used for intents and cast to AppStepperActivity in next(), while drawables and colors come
     * from DIY's context instead.
     */
    private Context context;

    public AppStepperAdapter(Context context, List<ApplicationStepper> applicationSteppers) {
        this.context = context;
        this.applicationSteppers = applicationSteppers;
    }

    @Override
    public int getItemCount() {
        return applicationSteppers.size();
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.item_application_step;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return applicationSteppers.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            ApplicationStepper applicationStepper = applicationSteppers.get(position);
            ItemApplicationStepBinding binding = (ItemApplicationStepBinding) holder.binding;


            // The next-item check below overrides this choice, so a next step shows the
            // current-step icon whatever its completed flag is.
            if (applicationStepper.isCompleted()) {
                binding.imageviewStatus.setImageDrawable(DIY.getInstance().getContext().getDrawable(R.drawable.ic_tick));
            } else {
                binding.imageviewStatus.setImageDrawable(DIY.getInstance().getContext().getDrawable(R.drawable.ic_untick));
            }

            if (applicationStepper.isNextItem()) {
                binding.imageviewStatus.setImageDrawable(DIY.getInstance().getContext().getDrawable(R.drawable.ic_current_step));
            }


            binding.imageviewStatus.bringToFront();

            // viewStatus1 is cleared for the first step and viewStatus2 for the last step, so the
            // line does not extend past either end.
            if (applicationStepper.isFirstMember()) {
                binding.viewStatus1.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), android.R.color.transparent));
            } else {
                // The segment into a step is green when the step is completed or next, but the
                // segment out of it is green only when completed, so with A done, B next and C
                // pending, A's outgoing and B's incoming segments are green and B's outgoing and
                // C's incoming segments are gray.
                if (applicationStepper.isCompleted()) {
                    binding.viewStatus1.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_ppt_green_lower));
                } else if (applicationStepper.isNextItem()) {
                    binding.viewStatus1.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_ppt_green_lower));
                } else {
                    binding.viewStatus1.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_gray_lightest));
                }
            }

            if (applicationStepper.isLastMember()) {
                binding.viewStatus2.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), android.R.color.transparent));
            } else {
                if (applicationStepper.isCompleted()) {
                    binding.viewStatus2.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_ppt_green_lower));
                } else {
                    binding.viewStatus2.setBackgroundColor(ContextCompat.getColor(DIY.getInstance().getContext(), R.color.uao_gray_lightest));
                }
            }

            // The trailing icon is an edit icon for a completed editable step, a lock for a
            // completed step that is not editable, and an arrow for any step not yet completed.
            if (applicationStepper.isCompleted()) {
                if (applicationStepper.isEditable()) {
                    binding.ivNext.setImageResource(R.drawable.ic_edit_24);
                } else {
                    binding.ivNext.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                }
            } else {
                binding.ivNext.setImageResource(R.drawable.ic_next_right_black_32dp);
            }

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (applicationStepper.isCompleted()) {
                        // A completed step that is not editable still opens when showMessageView
                        // is true.
                        if (applicationStepper.showMessageView() || applicationStepper.isEditable()) {
                            next(applicationStepper);
                        }
                    } else {
                        // Pending steps other than the next one ignore taps, so steps are opened
                        // in order.
                        if (applicationStepper.isNextItem()) {
                            next(applicationStepper);
                        }

                    }


                }
            });

        } catch (Exception e) {
            // A binding failure is logged with its position, and the row keeps whatever state was
            // set before the exception.
            Log.e("AppStepperAdapter", "Failed to bind step at position " + position, e);
        }
    }

    private void next(ApplicationStepper applicationStepper) {
        // Keys not listed below reach default and start nothing.
        String step = applicationStepper.getStage().getKey();
        Intent intent = null;
        switch (step) {
            case "personal-info":
                // With showMessageView set, the observation screen replaces the step's own screen;
                // for personal info without it, the activity's checkPersonalInfo runs instead and
                // intent stays null.
                if (applicationStepper.showMessageView()) {
                    intent = getObservationIntent(applicationStepper, 222, EIdentification.Profile.toString());
                } else {
                    ((AppStepperActivity) context).checkPersonalInfo();
                }
                break;
            case "product-selection":
                intent = new Intent(context, CustChooseProductsActivity.class);
                break;
            case "identity-proof":
                if (applicationStepper.showMessageView()) {
                    intent = getObservationIntent(applicationStepper, 111, EIdentification.Pan.toString());
                } else {
                    intent = new Intent(context, CapturePanActivity.class);
                }
                break;
            case "address-proof":
                intent = new Intent(context, SelectAddressActivity.class);
                break;
            case "income-proof":
                intent = new Intent(context, CustJobInfoActivity.class);
                break;
            case "bank-proof":
                if (applicationStepper.showMessageView()) {
                    intent = getObservationIntent(applicationStepper, 222, EIdentification.ChequeLeaf.toString());
                } else {
                    intent = new Intent(context, AddBankActivity.class);
                }
                break;
            case "joint-accounts":
                intent = new Intent(context, BusinessCoapplicantActivity.class);
                ((AppStepperActivity) context).startActivityForResult(intent, 127);
                // Returns right away after starting the screen for result code 127, because
                // reaching the end with intent set would launch the same screen a second time.
                return;
            case "ipv":
                Intent ipvIntent = new Intent(context, CustIPVGuideActivity.class);
                ((AppStepperActivity) context).startActivityForResult(ipvIntent, AppStepperActivity.REQUEST_STEP);
                // Started for REQUEST_STEP through its own variable, so returning here only skips
                // the final null check.
                return;
            case "insurance-premium-details":
                intent = new Intent(context, LifeInsuranceDetailActivity.class);
                break;
            case "review-application":
                Intent esignIntent = new Intent(context, CustStartEsignActivity.class);
                ((AppStepperActivity) context).startActivityForResult(esignIntent, AppStepperActivity.REQUEST_REVIEW);
                // Breaks instead of returning, yet the screen still launches only once because it
                // was started through esignIntent and intent stays null.
                break;
            case "customer-verification":
                intent = new Intent(context, KYCOTPVerificationActivity.class);
                intent.putExtra(KYCOTPVerificationActivity.OTP_FOR_CUSTOMER, true);
                // Marks the OTP as the customer's and passes the username of DIYGlobals.user.
                intent.putExtra(KYCOTPVerificationActivity.EXTRA_USERNAME, DIYGlobals.user.getUsername());
                break;
            case "officer-verification":
                // Without a dsaUser no intent is built and the tap does nothing.
                if (DIYGlobals.dsaUser != null) {
                    intent = new Intent(context, KYCOTPVerificationActivity.class);
                    intent.putExtra(KYCOTPVerificationActivity.OTP_FOR_CUSTOMER, false);
                    intent.putExtra(KYCOTPVerificationActivity.EXTRA_USERNAME, DIYGlobals.dsaUser.getUsername());
                }
                break;
            default:
                break;
        }

        // A null intent here means the case already started its own screen or had nothing to
        // start.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private Intent getObservationIntent(ApplicationStepper applicationStepper, int requestCode, String attachment) {
        Intent intent = new Intent(context, ObservationActivity.class);
        // With no observation details the intent carries no extras at all; otherwise the
        // requestCode argument is stored under document_type, e.g. identity-proof passes 111.
        if (applicationStepper.getObservationDetails().size() > 0) {
            // The cast picks putExtra's Serializable overload because Intent has no List overload;
            // the list's runtime class must be Serializable or the cast throws.
            intent.putExtra("verification_reason_ids", (Serializable) applicationStepper.getObservationDetails());
            intent.putExtra("document_type", requestCode);
            intent.putExtra("attachment", attachment);
        }
        return intent;
    }
}
