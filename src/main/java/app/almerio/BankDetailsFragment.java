/*
 * Shows the user's bank accounts from the shared MFProfile singleton as a list of cards. From
 * these cards the user can add a bank, mark one as default, delete one or fill in a missing IFSC.
 * onCreateView builds a BankAdapter2 over profile.bankDetails, and each card's buttons open
 * TradeDialogs confirmations before handing the request to BankManager, whose completion callbacks
 * call onRefresh. Pull-to-refresh and those callbacks ask the hosting UserProfileActivity to
 * reload the profile. refreshProfile then swaps in the new list, rebinds the cards and stops the
 * spinner. The add-bank card is turned on only when isBankEditAllowed passes.
 */
package app.almerio;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.UserProfile.UserProfileActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.bankapi.BankManager;
import app.bankapi.IfscManager;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.Locale;

public class BankDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    /**
     * Exposed publicly; refreshProfile on it is the entry point that replaces the list and ends
     * the refresh spinner.
     */
    public BankAdapter2 adapter;
    CardView addBankCard;
    CustomTextView addBankButton, bankDetailsText;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Decides whether the add-bank card is shown. It needs a non-empty PAN, nriFlag equal to N in
     * any case, a fourth PAN character of P after upper-casing, and at least one segment flag
     * equal to "1". Example: PAN "abcpx1234z" becomes "ABCPX1234Z" and charAt(3) is 'P', so with
     * nriFlag "n" and nseStatus "1" it returns true.
     */
    public boolean isBankEditAllowed() {
        String pan = MFProfile.getInstance().clientPan.toUpperCase(Locale.US);
        if (TextUtils.isEmpty(pan)) return false;

        // true when at least one segment flag is "1"
        boolean hasActiveSegment = (UserSession.getInstance().nseStatus.equals("1") ||
                UserSession.getInstance().bseStatus.equals("1") ||
                UserSession.getInstance().nsefoStatus.equals("1") ||
                UserSession.getInstance().bsefoStatus.equals("1") ||
                UserSession.getInstance().ncdexStatus.equals("1") ||
                UserSession.getInstance().mcxStatus.equals("1") ||
                UserSession.getInstance().nseCurrStatus.equals("1") ||
                UserSession.getInstance().mcxCurrStatus.equals("1") ||
                UserSession.getInstance().forexStatus.equals("1"));

        return UserSession.getInstance().nriFlag.equalsIgnoreCase("N")
                && pan.charAt(3) == 'P'
                && hasActiveSegment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_bank_details, container, false);
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        bankDetailsText = v.findViewById(R.id.txt_BankDetails);
        recyclerView = v.findViewById(R.id.recyclerViewBankDetails);
        addBankButton = v.findViewById(R.id.btnAddNewBank);
        addBankCard = v.findViewById(R.id.cvAddBank);
        // This only ever makes the card visible; when the check fails the card keeps whatever
        // visibility the layout gives it.
        if (isBankEditAllowed()) {
            addBankCard.setVisibility(View.VISIBLE);
        }
        new ShapeBuilder(getActivity())
                .setFillColorRes(R.color.orange3)
                .setCornerRadii(new float[]{10, 10, 10, 10})
                .apply(addBankButton);
        addBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before the asynchronous add starts; nothing in this fragment
                // hides it again.
                AppConfig.getInstance().showProgress(getActivity(), true);
                BankManager.getInstance().addBank(getActivity());
            }
        });
        MFProfile mfProfile = MFProfile.getInstance();
        // The heading above the list is hidden when the profile has no banks; refreshProfile
        // repeats this check for reloaded data.
        if (mfProfile.bankDetails.size() > 0) {
            bankDetailsText.setVisibility(View.VISIBLE);
        } else {
            bankDetailsText.setVisibility(View.GONE);
        }
        // The adapter holds a reference to the profile's own bankDetails list, not a copy, so it
        // binds whatever that list holds at bind time.
        adapter = new BankAdapter2(mfProfile);
        recyclerView.setAdapter(adapter);
        // Declares that item changes do not alter the RecyclerView's own size, so it need not
        // re-measure itself on each change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    /**
     * Starts a profile reload through the host activity, which must be a UserProfileActivity or
     * the cast fails. When online the spinner stays on until stopRefreshing runs; offline, it
     * shows the no-network alert and stops the spinner at once. The delete and make-default
     * completions also call this, so a reload can start without a swipe.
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
     * isAdded prevents touching the spinner after the fragment has been detached, for example when
     * a reload finishes late.
     */
    public void stopRefreshing() {
        if (isAdded() && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Caches every view of one bank card so binding does not search the view tree again.
     */
    public static class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView bankBranchValue;
        public TextView accStatValue;
        public TextView addressValue;
        public TextView bankIdValue;
        public TextView bankNameValue;
        public TextView accTypeValue;
        public TextView branchCodeValue;
        public TextView branchCodeText;
        public TextView bankAcNoValue;
        public TextView defaultBankText;
        public RelativeLayout defaultAndDeleteLayout;
        public TextView makeDefaultText;
        public TextView deleteText;
        public TextView updateButton;
        public LinearLayout updateLayout;
        public ImageView ifscInfoIcon;


        public BankViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.card_bank_details, parent, false));
            bankBranchValue = itemView.findViewById(R.id.tv_BDBankBranchValue);
            accStatValue = itemView.findViewById(R.id.tv_BDAccStatValue);
            addressValue = itemView.findViewById(R.id.tv_BDAddrValue);
            bankIdValue = itemView.findViewById(R.id.tv_BDBankIDValue);
            bankNameValue = itemView.findViewById(R.id.tv_BDBankNameValue);
            accTypeValue = itemView.findViewById(R.id.tv_BDAccTypeValue);
            branchCodeValue = itemView.findViewById(R.id.tv_BDBranchCodeValue);
            bankAcNoValue = itemView.findViewById(R.id.tv_BDBankACnoValue);
            defaultBankText = itemView.findViewById(R.id.txt_DefaultBank);
            defaultAndDeleteLayout = itemView.findViewById(R.id.rlDefaultAndDelete);
            makeDefaultText = itemView.findViewById(R.id.tv_make_default_bank_account);
            deleteText = itemView.findViewById(R.id.tv_delete);
            branchCodeText = itemView.findViewById(R.id.tv_BDBranchCode);
            updateButton = itemView.findViewById(R.id.btnUpdate);
            updateLayout = itemView.findViewById(R.id.llUpdate);
            ifscInfoIcon = itemView.findViewById(R.id.iv_info_ifsc);
        }
    }

    /**
     * Binds bankList entries to cards by index and wires each card's actions; bankList is replaced
     * as a whole in refreshProfile.
     */
    public class BankAdapter2 extends RecyclerView.Adapter<BankViewHolder> {
        private ArrayList<MFProfile.UserBankDetails> bankList;

        public BankAdapter2(MFProfile mfProfile) {
            bankList = mfProfile.bankDetails;
        }

        @Override
        public int getItemCount() {
            return bankList.size();
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, final int position) {
            holder.accTypeValue.setText(bankList.get(position).accountType);
            // The account number goes through the shared masking helper with arguments 0 and 4
            // instead of being shown raw.
            holder.bankAcNoValue.setText(AppConfig.getInstance().maskValue(bankList.get(position).bankAccountNo, 0, 4));
            holder.accStatValue.setText(bankList.get(position).accountStatus);
            holder.bankBranchValue.setText(bankList.get(position).bankBranch);
            holder.bankIdValue.setText(bankList.get(position).bankId);
            holder.bankNameValue.setText(bankList.get(position).bankNameAlt);
            holder.branchCodeValue.setText(bankList.get(position).ifsc);
            holder.addressValue.setText(bankList.get(position).addressLine1 + " " + bankList.get(position).addressLine2);
            // Backgrounds are rebuilt on every bind, giving the make-default and update buttons
            // the same rounded orange fill as the add button.
            new ShapeBuilder(getActivity())
                    .setFillColorRes(R.color.orange3)
                    .setCornerRadii(new float[]{10, 10, 10, 10})
                    .apply(holder.makeDefaultText);
            new ShapeBuilder(getActivity())
                    .setFillColorRes(R.color.orange3)
                    .setCornerRadii(new float[]{10, 10, 10, 10})
                    .apply(holder.updateButton);
            // An IFSC that is empty, the literal text "null" or "NA" (any case) counts as missing,
            // and the update row takes the code's place. Example: ifsc "na" shows the update
            // button, while "ABCD0123456" shows the code.
            if (bankList.get(position).ifsc.equalsIgnoreCase("") || bankList.get(position).ifsc.equalsIgnoreCase("null") ||
                    bankList.get(position).ifsc.equalsIgnoreCase("NA")) {
                holder.updateLayout.setVisibility(View.VISIBLE);
                holder.branchCodeValue.setVisibility(View.GONE);
            } else {
                holder.updateLayout.setVisibility(View.GONE);
                holder.branchCodeValue.setVisibility(View.VISIBLE);
            }
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IfscManager.getInstance().openIfscPage(getActivity());
                }
            });
            holder.ifscInfoIcon.setOnClickListener(v -> showIfscTooltip(holder, v));
            holder.makeDefaultText.setOnClickListener(view -> confirmDefaultBank(position, view));
            // Delete keeps the confirmation dialog open until BankManager reports completion. It
            // then dismisses the dialog, starts a reload and tells the user the change is
            // processed within one working day.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                    tradeDialogs.showDefaultBankDialog(getActivity(), "Are you sure you want to delete this bank?", bankList.get(position).bankNameAlt, bankList.get(position).bankAccountNo);
                    tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onYes(Dialog dialog) {
                            BankManager.getInstance().deleteBank(getActivity(), bankList.get(position).bankAccountNo, ()->{
                                dialog.dismiss();
                                onRefresh();
                                new TradeDialogs(getActivity()).showDeleteBankDialog(getActivity(), "Your request has been received and will be updated within one working day.");
                            });
                        }

                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            });
            // A default flag of "YES" or "Y" in any case shows the default label and hides the
            // make-default and delete actions, so the default bank offers neither action on its
            // card.
            if (bankList.get(position).defaultBankFlag.equalsIgnoreCase("YES") || bankList.get(position).defaultBankFlag.equalsIgnoreCase("Y")) {
                holder.defaultBankText.setVisibility(View.VISIBLE);
                holder.defaultAndDeleteLayout.setVisibility(View.GONE);
            } else {
                holder.defaultBankText.setVisibility(View.GONE);
                holder.defaultAndDeleteLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the IFSC notice as a tooltip centred below the info icon, with a bold span applied
         * from the text start. Theme 0 uses a black background with white text and theme 1 the
         * reverse; any other theme value shows no tooltip.
         */
        private void showIfscTooltip(BankViewHolder holder, View v) {
            String text = "As per SEBI regulations, It is mandatory\nto update the complete bank details.\nWe request you to do the same.";
            SpannableString spannableText = new SpannableString(text);
            spannableText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 89, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int theme = ThemeManager.currentTheme;
            if (theme == 0) {
                AppConfig.getInstance().showTooltip(getActivity(), holder.ifscInfoIcon, spannableText.toString(), Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL, 0, null, R.drawable.tooltipbg_black, R.color.whiteColor, com.cynolin.uao.R.color.black, spannableText);
            } else if (theme == 1) {
                AppConfig.getInstance().showTooltip(getActivity(), holder.ifscInfoIcon, spannableText.toString(), Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL, 0, null, R.drawable.tooltipbg_white, com.cynolin.uao.R.color.black, R.color.whiteColor, spannableText);
            }
        }

        /**
         * Unlike delete, this dismisses the dialog and shows progress before sending the request.
         * On completion the cached profile is cleared before onRefresh starts the reload, and the
         * same one-working-day notice is shown.
         */
        private void confirmDefaultBank(int position, View view) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showDefaultBankDialog(getActivity(), "Are you sure you want to make this bank as default?", bankList.get(position).bankNameAlt, bankList.get(position).bankAccountNo);
            tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                @Override
                public void onYes(Dialog dialog) {
                    dialog.dismiss();
                    AppConfig.getInstance().showProgress(getActivity(), true);
                    BankManager.getInstance().fetchDefaultBank(getActivity(), bankList.get(position).bankAccountNo, () -> showRequestReceived());
                }

                @Override
                public void onNo(Dialog dialog) {
                    dialog.dismiss();
                }

                private void showRequestReceived() {
                    AppConfig.getInstance().clearCachedProfile();
                    onRefresh();
                    new TradeDialogs(getActivity()).showDeleteBankDialog(getActivity(), "Your request has been received and will be updated within one working day.");
                }
            });

        }

        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BankViewHolder(inflater, parent);
        }

        /**
         * Replaces the list with the reloaded profile's banks, updates the heading and rebinds all
         * cards. A null profile leaves the old list on screen, but the spinner is stopped either
         * way.
         */
        public void refreshProfile(MFProfile profile) {
            if (profile != null) {
                bankList = profile.bankDetails;
                bankDetailsText.setVisibility(bankList.size() > 0 ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
            stopRefreshing();
        }
    }

}
