/*
 * Collects up to three friend referrals, each a name, mobile number and city, checks them, and
 * posts the valid ones through ReferFriendTask. A tap on Submit runs collectFriends and then
 * validateFields. validateFields marks field errors and sorts each row as blank, invalid or valid,
 * and submitReferrals then decides whether to send. Each row travels in a QuoteData: displayName
 * holds the name, code the mobile, label the city, symbol the row caption, and sortOrder the row
 * index that leads back to its input views. The submitted flag links the network reply to
 * onDestroy: until a reply completes, leaving the screen sends any rows that have a mobile as a
 * dropped lead instead.
 */
package account.form;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;

import app.codec.Validator;
import app.master2.ScripRepository;
import app.dialogs.DialogBoxes;
import app.model2.QuoteData;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.service.AdjustManager;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import market.ContractRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReferFriendFragment extends Fragment {

    private Button submitButton, skipButton;
    private TextView titleView;

    /**
     * Scratch list that isValidLocation clears and refills from the city repository on each call,
     * so it holds only the latest lookup.
     */
    private List<ContractRecord> locations;
    private ProgressDialog progressDialog;

    EditText name1Input, mobile1Input, name2Input, mobile2Input, name3Input, mobile3Input;
    DelayAutoCompleteTextView location1Input, location2Input, location3Input;

    /**
     * Set in the task's onComplete whatever the reply text says. onFailure leaves it false, so
     * after a failed send onDestroy still drops the entered rows as leads.
     */
    private boolean submitted = false;

    /**
     * Called from onPause so that error markers set by validateFields are removed when the screen
     * is paused.
     */
    private void clearErrors() {
        name1Input.setError(null);
        mobile1Input.setError(null);
        location1Input.setError(null);
        name2Input.setError(null);
        mobile2Input.setError(null);
        location2Input.setError(null);
        name3Input.setError(null);
        mobile3Input.setError(null);
        location3Input.setError(null);
    }

    /**
     * friendResults holds one entry per row, in row order, from validateFields, and friendList
     * holds only the rows that passed. Nothing is sent if every row is blank, if any filled row
     * failed, if two valid mobiles match, or if there is no network connection.
     */
    private void submitReferrals(Boolean[] friendResults, final List<QuoteData> friendList) {

        String errorMessage = "Please fill all data for ";
        boolean allValid = true;
        int emptyCount = 0;

        for (int i = 0; i < friendResults.length; i++) {
            Boolean result = friendResults[i];

            if (result == null) {
                emptyCount++;
            } else if (!result) {
                allValid = false;
                errorMessage += "Friend " + String.valueOf(i + 1) + ", ";
            }
        }

        // A null result marks a fully blank row and false marks a partly filled or invalid one.
        // Submission needs at least one filled row, with every filled row valid. Otherwise only
        // the field errors from validateFields remain.
        if (emptyCount == friendResults.length) {
            Toast.makeText(getActivity(), "All reference can not be empty", Toast.LENGTH_LONG).show();

        } else if (allValid) {
            // hasDuplicateMobiles returns true when it finds a clash and has already shown its own
            // toast, so only a false result goes on to send.
            if (!hasDuplicateMobiles(friendList)) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    showProgressDialog();

                    // Creating the task starts the request at once, and its callbacks run on the
                    // main thread after it finishes.
                    new ReferFriendTask(getActivity(), "https://api.brokerage.example/mobile/service/customer/openAccount/referFriendLeadapp", friendList, new ReferFriendTask.ReferCallback() {
                        @Override
                        public void onFailure(String err) {
                            // The error string is not shown: only the dialog closes, and submitted
                            // stays false.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onComplete(String response) {
                            dismissProgressDialog();
                            submitted = true;

                            // Any reply that contains success in any letter case counts as
                            // accepted, for example "Referral SUCCESS". Any other text is shown to
                            // the user as a toast.
                            if(response.toLowerCase().contains("success")) {
                                // The activity may be gone by the time the reply arrives, so each
                                // toast is guarded.
                                if(getActivity() != null) {
                                    Toast.makeText(getActivity(), "Thank You for referring your friend(s)", Toast.LENGTH_LONG).show();
                                }
                                AdjustManager.getInstance().trackEvent("57n5jd");

                                trackReferralSuccess();
                            } else {
                                if(getActivity() != null) {
                                    Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                                }
                            }

                            // The screen closes after every completed reply, whether it was
                            // accepted or not.
                            closeFragment();
                        }
                    });
                } else {
                    DialogBoxes.showNoNetworkAlert(getActivity());
                }
            }
        }
    }

    /**
     * Any exception from dismissing is logged rather than thrown, so a late callback does not
     * crash the screen.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sends the rows built by saveLeadsOnExit as a dropped lead through ReferAFriendTask with
     * typeTwo. Both outcomes are only logged, because the caller runs from onDestroy.
     */
    private void dropLead(List<QuoteData> referedFriendList) {
        new ReferAFriendTask(getActivity(), "https://api.brokerage.example/mobile/service/customer/openAccount/dropLeadapp", referedFriendList, ReferAFriendTask.typeTwo, new ReferAFriendTask.ReferAFriendListener() {
            @Override
            public void onFailure(boolean errorValue) {
                LogHelper.logError("DropLead : ", "onConnectionRefusedError");
            }

            @Override
            public void onComplete(String xmlData) {
                LogHelper.logError("DropLead onComplete : ", "" + xmlData);
            }
        });
    }

    /**
     * Logs the referral success event to Firebase with no parameters. Tracking errors are logged
     * so they cannot stop the screen from closing.
     */
    private void trackReferralSuccess() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("referral_lead_success", null);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // Compares each mobile with the previous one, and the last one with the first.
    private boolean hasDuplicateMobiles(List<QuoteData> referedFriendList) {
        // Here isValid means a clash was found. True is returned for a duplicate and also for an
        // empty list; false is returned for a single row or for distinct numbers.
        boolean isValid = false;
        String message = "";
        String mobile;
        String previousMobile = "";
        String name;
        String previousName = "";
        String firstMobile = "";
        String firstName = "";

        if (referedFriendList.size() > 1) {

            isValid = true;

            // With three rows this checks row 2 against 1, row 3 against 2, and row 3 against 1,
            // which covers every pair. For example, mobiles A, B, A pass the first two checks and
            // stop at the last with "...Friend 1 and Friend 3". With two rows the one pair is
            // checked twice.
            for (int i = 0; i < referedFriendList.size(); i++) {

                if (i == 0) {
                    firstMobile = referedFriendList.get(i).getCode();
                    firstName = referedFriendList.get(i).getSymbol();
                    previousMobile = firstMobile;
                    previousName = firstName;
                } else {
                    name = referedFriendList.get(i).getSymbol();
                    mobile = referedFriendList.get(i).getCode();

                    // Matching ignores letter case. The names in the message are row captions such
                    // as Friend 2, taken from symbol.
                    if (previousMobile.equalsIgnoreCase(mobile)) {
                        isValid = true;
                        message = "Mobile number cant be same of " + previousName + " and " + name;
                        break;
                    } else if (i == referedFriendList.size() - 1) {
                        if (firstMobile.equalsIgnoreCase(mobile)) {
                            isValid = true;
                            message = "Mobile number cant be same of " + firstName + " and " + name;
                            break;

                        }
                    }

                    previousName = name;
                    previousMobile = mobile;
                    // Reset after each clean comparison, so a loop that ends without a break
                    // returns false.
                    isValid = false;
                }
            }
        } else if (referedFriendList.size() != 1) {
            isValid = true;
        }

        // The toast uses the message built in the loop, which is empty in the empty-list case.
        if (isValid) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

        return isValid;
    }

    /**
     * The dialog cannot be cancelled, so a back press does not close it; only the task callbacks
     * dismiss it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
        Window w = progressDialog.getWindow();
        if (w != null)
            w.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }

    /**
     * Always builds three rows in screen order, blank or not, from trimmed text. sortOrder 0 to 2
     * lets validateFields find each row's input views again.
     */
    private List<QuoteData> collectFriends() {
        List<QuoteData> friends = new ArrayList<>();
        QuoteData friend1 = new QuoteData();
        QuoteData friend2 = new QuoteData();
        QuoteData friend3 = new QuoteData();

        friend1.setDisplayName(name1Input.getText().toString().trim());
        friend1.setCode(mobile1Input.getText().toString().trim());
        friend1.setLabel(location1Input.getText().toString().trim());
        friend1.setSymbol("Friend 1");
        friend1.setSortOrder(0);

        friend2.setDisplayName(name2Input.getText().toString().trim());
        friend2.setCode(mobile2Input.getText().toString().trim());
        friend2.setLabel(location2Input.getText().toString().trim());
        friend2.setSymbol("Friend 2");
        friend2.setSortOrder(1);

        friend3.setDisplayName(name3Input.getText().toString().trim());
        friend3.setCode(mobile3Input.getText().toString().trim());
        friend3.setLabel(location3Input.getText().toString().trim());
        friend3.setSymbol("Friend 3");
        friend3.setSortOrder(2);

        friends.add(friend1);
        friends.add(friend2);
        friends.add(friend3);

        return friends;
    }

    /**
     * Keeps only the rows whose mobile is not blank, whatever the name or city. A row with a
     * mobile but no name is sent with the text dummy in place of the name. Nothing is sent when no
     * row has a mobile.
     */
    private void saveLeadsOnExit(List<QuoteData> friendList) {
        List<QuoteData> friendListToSave = new ArrayList<>();

        if (friendList != null && friendList.size() > 0) {
            for (QuoteData qData : friendList) {
                String city = "dummy";
                String name = qData.getDisplayName();
                String mobileNo = qData.getCode();

                if (!mobileNo.trim().equalsIgnoreCase("")) {

                    if (!TextUtils.isEmpty(name)) {
                        city = name;
                    }

                    friendListToSave.add(new QuoteData(city, mobileNo, qData.getLabel()));
                }
            }
        }

        if (friendListToSave.size() > 0) {
            dropLead(friendListToSave);
        }
    }

    /**
     * When the top back-stack entry is named after OpenAccountFragment, that entry is popped and a
     * back press follows; otherwise there is only the back press. Any exception, including a
     * lookup at index -1 on an empty back stack, is logged and no navigation happens.
     */
    private void closeFragment() {

        try {
            new OpenAccountFragment();
            boolean isBackFromOpenAccount = OpenAccountFragment.class.getName().equalsIgnoreCase(getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName());

            if (isBackFromOpenAccount) {
                getFragmentManager().popBackStack();
                getActivity().onBackPressed();
            } else {
                getActivity().onBackPressed();
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

    /**
     * Row status is null when all three fields are blank (its errors are then cleared), true when
     * all fields pass, and false otherwise. Focus goes to the first failing field, scanning rows
     * in order and, within a row, name, then mobile, then city; focusSet stops later failures from
     * taking focus.
     */
    private void validateFields(List<QuoteData> inputFriends) {

        int focusSet = 0;
        boolean nameOK, mobileOK, locationOK;

        Boolean[] friendList = new Boolean[inputFriends.size()];

        List<QuoteData> validFriendList = new ArrayList<>();

        for (int index = 0; index < inputFriends.size(); index++) {
            nameOK = false;
            mobileOK = false;
            locationOK = false;

            EditText name;
            EditText mobile;
            DelayAutoCompleteTextView location;

            QuoteData refferedInfo = inputFriends.get(index);

            // Any sortOrder other than 0 or 1 maps to the third row.
            if (refferedInfo.getSortOrder() == 0) {
                name = name1Input;
                mobile = mobile1Input;
                location = location1Input;
            } else if (refferedInfo.getSortOrder() == 1) {
                name = name2Input;
                mobile = mobile2Input;
                location = location2Input;
            } else {
                name = name3Input;
                mobile = mobile3Input;
                location = location3Input;
            }

            // Check for empty fields
            if (!(refferedInfo.getDisplayName() == null || refferedInfo.getDisplayName().trim().equals("")) || !(refferedInfo.getCode() == null || refferedInfo.getCode().trim().equals("")) ||
                    !(refferedInfo.getLabel() == null || refferedInfo.getLabel().trim().equals(""))) {

                if ((refferedInfo.getDisplayName() == null || refferedInfo.getDisplayName().trim().equals(""))) {
                    if (focusSet == 0) {
                        name.requestFocus();
                        focusSet = 1;
                    }

                    name.setError("Required");
                } else {
                    name.setError(null);
                    nameOK = true;
                }


                if ((refferedInfo.getCode() == null || refferedInfo.getCode().trim().equals(""))) {
                    if (focusSet == 0) {
                        mobile.requestFocus();
                        focusSet = 1;
                    }

                    mobile.setError("Required");
                } else if (!Validator.isValidDistinctPhone(refferedInfo.getCode().trim())) {
                    if (focusSet == 0) {
                        mobile.requestFocus();
                        focusSet = 1;
                    }
                    mobile.setError("Please Enter Valid Mobile Number");
                } else if (!(refferedInfo.getCode().trim().startsWith("9") || refferedInfo.getCode().trim().startsWith("8") || refferedInfo.getCode().trim().startsWith("7") || refferedInfo.getCode().trim().startsWith("6"))) {
                    if (focusSet == 0) {
                        mobile.requestFocus();
                        focusSet = 1;
                    }
                    mobile.setError("Invalid Mobile Number");
                } else {
                    mobile.setError(null);
                    mobileOK = true;
                }


                if ((refferedInfo.getLabel() == null || refferedInfo.getLabel().trim().equals(""))) {
                    if (focusSet == 0) {
                        location.requestFocus();
                        focusSet = 1;
                    }
                    location.setError("Required");
                } else if (!isValidLocation(refferedInfo.getLabel())) {
                    if (focusSet == 0) {
                        location.requestFocus();
                        focusSet = 1;
                    }

                    location.setError("Please Enter Valid Location");
                } else {
                    location.setError(null);
                    locationOK = true;

                    // A second lookup finds the matching city record, ignoring case, and stores
                    // its strike code in remark, which ReferFriendTask sends as nearSheruOff.
                    // remark is left as it was when nothing matches.
                    final List<ContractRecord> scrip = ScripRepository.getInstance().getCities(getActivity().getApplicationContext(), refferedInfo.getLabel().trim());

                    if (scrip != null && scrip.size() != 0) {
                        ContractRecord selectedScrip = null;
                        String inputScrip = refferedInfo.getLabel();

                        for (ContractRecord scr : scrip) {
                            if (scr.getExpiryText().equalsIgnoreCase(inputScrip)) {
                                selectedScrip = scr;
                                break;
                            }
                        }

                        if (selectedScrip != null) {
                            refferedInfo.remark = selectedScrip.getStrikeCode();
                        }
                    }
                }


                // Only fully valid rows join the list sent to the server. A row with any error
                // makes the whole submission fail.
                if (locationOK && nameOK && mobileOK) {
                    friendList[index] = true;
                    validFriendList.add(refferedInfo);
                } else {
                    friendList[index] = false;
                }

            } else {
                friendList[index] = null;
                name.setError(null);
                mobile.setError(null);
                location.setError(null);
            }

        }

        submitReferrals(friendList, validFriendList);
    }

    /**
     * Upper-cases with Locale.US so the result does not depend on the device locale; for example,
     * "pune" becomes "PUNE". It then needs an entry whose expiry text equals that value exactly,
     * and an empty string returns false.
     */
    private boolean isValidLocation(String location) {
        location = location.toUpperCase(Locale.US);

        if (locations == null) {
            locations = new ArrayList<>();
        } else {
            locations.clear();
        }

        locations.addAll(ScripRepository.getInstance().getCities(getActivity().getApplicationContext(), location));
        if (!location.isEmpty() && locations.size() > 0) {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).getExpiryText().equals(location)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_a_friend_new, container, false);

        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        skipButton = (Button) view.findViewById(R.id.btnSkip);
        titleView = (TextView) view.findViewById(R.id.referFriendTitle);

        name1Input = (EditText) view.findViewById(R.id.etxt_referFriendName1);
        mobile1Input = (EditText) view.findViewById(R.id.etxt_referFriendMobile1);
        location1Input = (DelayAutoCompleteTextView) view.findViewById(R.id.etxt_referFriendLocation1);

        name2Input = (EditText) view.findViewById(R.id.etxt_referFriendName2);
        mobile2Input = (EditText) view.findViewById(R.id.etxt_referFriendMobile2);
        location2Input = (DelayAutoCompleteTextView) view.findViewById(R.id.etxt_referFriendLocation2);

        name3Input = (EditText) view.findViewById(R.id.etxt_referFriendName3);
        mobile3Input = (EditText) view.findViewById(R.id.etxt_referFriendMobile3);
        location3Input = (DelayAutoCompleteTextView) view.findViewById(R.id.etxt_referFriendLocation3);

        // One adapter instance serves all three city fields.
        CityListAdapter adapter = new CityListAdapter(getActivity());

        location1Input.setAdapter(adapter);
        location2Input.setAdapter(adapter);
        location3Input.setAdapter(adapter);

        FeedbackUiState.getInstance().addAutoCompleteView(location1Input);
        FeedbackUiState.getInstance().addAutoCompleteView(location2Input);
        FeedbackUiState.getInstance().addAutoCompleteView(location3Input);

        getActivity().setTitle("Refer a friend");

        // Inside the login flows the layout's own title stays visible. Any other host is cast to
        // BaseActivity, so it must extend it; it records the page name, and the in-layout title is
        // hidden.
        if (getActivity() instanceof LoginActivity || getActivity() instanceof PreLoginActivity) {

        } else {
            ((BaseActivity) getActivity()).pageProperties.put(ReferFriendFragment.class.getName(), "Refer a friend");
            titleView.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebuilds the rows from the current text, so validation always sees the
                // latest input.
                List<QuoteData> friendList = collectFriends();
                validateFields(friendList);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping does not set submitted, so onDestroy still sends any entered rows as
                // dropped leads.
                closeFragment();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // collectFriends reads the input views held in the fields, so the last typed text is what
        // gets saved.
        if (!submitted) {
            saveLeadsOnExit(collectFriends());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        clearErrors();
    }
}
