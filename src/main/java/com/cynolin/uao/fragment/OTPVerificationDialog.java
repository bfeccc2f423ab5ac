/*
 * Verifies a one-time password as a full-screen dialog. On open it asks the server to send an SMS
 * code unless the caller marks the user as already verified, and starts a 60-second countdown that
 * gates the resend button. When the user submits, it posts an OTP grant to the token endpoint. On
 * success it loads the User (from the passed JSON when registering, from an OData query when
 * logging in) and then either starts the master sync service or fetches the user's application.
 * Results are handed on through the static DIYGlobals fields. A local broadcast of sync progress
 * 100 continues the flow, and the last step replaces the task with a dashboard, stepper, activated
 * or summary screen.
 */
package com.cynolin.uao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import broadcast.LocalBroadcastHelper;

import com.cynolin.uao.AppStepperActivity;
import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.UAOActivatedActivity;
import com.cynolin.uao.UAOSummaryActivity;
import com.cynolin.uao.UAOTabActivity;
import com.cynolin.uao.WelcomeActivity;
import jp.wasabeef.blurry.Blurry;
import com.cynolin.uao.databinding.FragmentOtpverificationDialogBinding;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.User;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.sync.MasterSyncIntentService;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.ViewUtils;
import com.cynolin.uao.viewmodel.OTPViewModel;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.Condition;
import com.mobiliteam.oqbuilder.Expand;
import com.mobiliteam.oqbuilder.Filter;
import com.mobiliteam.oqbuilder.LogicalOperator;
import com.mobiliteam.oqbuilder.Operator;
import com.mobiliteam.oqbuilder.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Host activities must be CommonActivity subclasses, since progress, messages and keypad hiding
 * are all cast to that type. The view model raises events as LiveData, and setupLiveDataComponents
 * turns them into network calls and navigation.
 */
public class OTPVerificationDialog extends DialogFragment
{
    /**
     * Bundle key for a boolean. When true, a successful OTP builds the User from
     * EXTRA_USER_RESPONSE instead of querying the server, and a finished sync leads to
     * WelcomeActivity instead of fetchApplication.
     */
    public static String OTP_FOR_REGISTER = "extra_otp_for_registration";
    public static String EXTRA_USERNAME = "extra_username";
    /**
     * Bundle key for a JSON string whose "Result" member is parsed with Gson into a User. It is
     * used only on the registration path.
     */
    public static String EXTRA_USER_RESPONSE = "extra_user_response";
    public static String EXTRA_CUSTOMER_NAME = "extra_customer_response";
    /**
     * Bundle key for a boolean. When true, onCreateView skips the automatic OTP request.
     */
    public static String EXTRA_IS_OTP_VERIFIED = "extra_is_otp_verified";
    /**
     * SystemSetting names that syncProgressReceiver deletes once sync reports 100.
     */
    public static String NETWORK_CREDENTIAL = "NetworkCredentials";
    public static String SFTP_CREDENTIAL = "SftpCredentials";
    private String customerName;
    private FragmentOtpverificationDialogBinding binding;
    private OTPViewModel viewModel;
    private boolean isRegistration = false;
    private String UserName = "";
    private ViewGroup viewGroup;
    private String userJson = "";
    private String panNumber;
    private boolean isValidUser;
    private boolean isResendOTP = false;
    private Bundle bundle;
    private CountDownTimer countDownTimer;
    /**
     * True between the first countdown tick and onFinish. The sendOTP observer uses it to cancel a
     * running timer before starting a new one.
     */
    private boolean isRunning = false;
    /**
     * Registered in onResume for the "sync.progress.receiver" action. It acts only when the
     * "syncProgress" extra is exactly 100; a missing extra reads as 0 and is ignored.
     */
    private final BroadcastReceiver syncProgressReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getIntExtra("syncProgress",0)==100)
            {
                // The credential settings are removed only after a full sync, so a partial sync
                // leaves them in place.
                SystemSetting.deleteSetting(NETWORK_CREDENTIAL);
                SystemSetting.deleteSetting(SFTP_CREDENTIAL);
                // Hides the progress dialog that stayed visible from the OTP request through the
                // whole sync.
                viewModel.showProgress.setValue(false);
                // Login continues to the application lookup, while registration goes straight to
                // WelcomeActivity.
                if (!isRegistration)
                {
                    fetchApplication();
                }else
                    {
                        showDashboard();
                    }
            }
        }
    };


    /**
     * The bundle is kept in a field and also passed through setArguments(). Its values are read
     * only in onCreateView().
     */
    public OTPVerificationDialog(Bundle bundle)
    {
        this.bundle = bundle;
        setArguments(bundle);
    }

    /**
     * No-argument constructor the framework uses when it recreates the dialog. The values then
     * come from getArguments() in onCreate.
     */
    public OTPVerificationDialog()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Overwrites the field from the arguments, so both constructors end up reading the same
        // Bundle.
        bundle = getArguments();
        setStyle(STYLE_NORMAL, R.style.full_screen_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_otpverification_dialog, container, false);
        // Each value is read only when its key is present. Otherwise the defaults stay:
        // registration false, user name "", user JSON "", not verified, and PAN null.
        if (bundle != null)
        {
            if (bundle.containsKey(OTP_FOR_REGISTER))
                isRegistration = bundle.getBoolean(OTP_FOR_REGISTER);
            if (bundle.containsKey(EXTRA_USERNAME))
                UserName = bundle.getString(EXTRA_USERNAME, "");
            if (bundle.containsKey(EXTRA_CUSTOMER_NAME))
                customerName = bundle.getString(EXTRA_CUSTOMER_NAME);
            if (bundle.containsKey(EXTRA_USER_RESPONSE))
                userJson = bundle.getString(EXTRA_USER_RESPONSE, "");
            if (bundle.containsKey(EXTRA_IS_OTP_VERIFIED))
                isValidUser = bundle.getBoolean(EXTRA_IS_OTP_VERIFIED, false);
            if (bundle.containsKey("Pan"))
                panNumber = bundle.getString("Pan");

        }
        // A fresh view model is created each time the view is created, so any code the user typed
        // before is not carried over.
        viewModel = new OTPViewModel();
        binding.setItem(viewModel);
        viewModel.setRegistration(isRegistration);
        viewModel.setUserName(UserName);
        viewModel.setUserJson(userJson);
        binding.setItem(viewModel);
        // With no EXTRA_IS_OTP_VERIFIED flag, an SMS is requested at once. Passing false also
        // clears the view model's isResend flag on success.
        if (!isValidUser)
        {
            callResend(false);
        }
        setupLiveDataComponents();
        // The countdown starts together with the first OTP request, so resend stays disabled for
        // the first 20 seconds.
        countDownTimer();
        return binding.getRoot();
    }

    @Override
    public void onDestroy()
    {
        // requireNonNull throws if the dialog is no longer attached to an activity when it is
        // destroyed.
        LocalBroadcastHelper.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(syncProgressReceiver);
        super.onDestroy();
    }

    /**
     * Requests a new OTP by SMS for the view model's user name. fromLogin false clears isResend
     * after a successful response. When offline, nothing is sent and the host activity shows the
     * offline message.
     */
    private void callResend(final boolean fromLogin)
    {
        InternetUtils iu = InternetUtils.getInstance(getContext());
        if (iu.available())
        {
            viewModel.showProgress.setValue(true);
            /** OTP SERVICE API */
            try
            {
                // For user name "abc" the URL becomes STS_END_POINT_API +
                // "User/GenerateOTP?username=abc&channel=Sms". It is posted with an empty body.
                String generateOTPApiUrl = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?";

                String username = "username=" + viewModel.getUserName();
                generateOTPApiUrl = generateOTPApiUrl + username + "&channel=Sms";

                NetworkRepository.getInstance(getContext())
                        .post(generateOTPApiUrl, "", new IConnectionListener()
                        {
                            @Override
                            public void onFailure(Call call, NetworkResponse response)
                            {
                                viewModel.showProgress.setValue(false);
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.uao_alert_server_error), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(Call call, NetworkResponse response)
                            {
                                // The progress dialog is hidden for every response, successful or
                                // not, before the outcome is shown as a toast.
                                viewModel.showProgress.setValue(false);
                                isResendOTP = true;
                                if (response.isSuccess())
                                {
                                    if (!fromLogin)
                                    {
                                        viewModel.isResend.set(false);
                                    }
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.uao_resend_sms), Toast.LENGTH_LONG).show();
                                } else
                                {
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.uao_alert_server_error), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } catch (Exception e)
            {
                // Marks the form valid again so the user can retry after a request that could not
                // be built or sent.
                viewModel.isValid.set(true);
                viewModel.showProgress.setValue(false);
                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else
        {
            // The offline message goes through the host activity, so the context must be a
            // CommonActivity.
            if (getContext() != null)
            {
                ((CommonActivity) getContext()).showMsg(getContext().getResources().getString(R.string.uao_alert_offline));
            }
        }
    }

    /**
     * Counts 60000 ms in 1000 ms ticks. Resend stays disabled while more than 40 whole seconds
     * remain. For example, 45999 ms gives 45, so it is disabled; 40999 ms gives 40, and 40 > 40 is
     * false, so it is enabled.
     */
    private void countDownTimer()
    {
        countDownTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Set on every tick rather than at start, so isRunning only becomes true once the
                // first tick arrives.
                isRunning = true;
                binding.countDown.setVisibility(View.VISIBLE);
                binding.countDown.setTextColor(getResources().getColor(R.color.White));
                // Integer division drops the fraction, so 59999 ms shows as "59 seconds
                // remaining".
                binding.countDown.setText(millisUntilFinished / 1000 + " seconds remaining");
                if (millisUntilFinished / 1000 > 40)
                {
                    binding.resendOtp.setBackgroundColor(getResources().getColor(R.color.uao_disabled_button_sk));
                    binding.resendOtp.setEnabled(false);
                } else
                {
                    binding.resendOtp.setBackgroundColor(getPrimaryColor());
                    binding.resendOtp.setEnabled(true);
                }
            }

            @Override
            public void onFinish()
            {
                // When time runs out, the countdown text is hidden and resend is enabled in the
                // primary color.
                isRunning = false;
                binding.resendOtp.setBackgroundColor(getPrimaryColor());
                binding.countDown.setVisibility(View.GONE);
                binding.resendOtp.setEnabled(true);
            }
        }.start();
    }

    /**
     * Picks the Espresso primary color when DIY reports that mode, otherwise the default primary
     * color. It needs an attached activity.
     */
    protected int getPrimaryColor()
    {
        return ContextCompat.getColor(getActivity(), DIY.getInstance().isEspresso() ? R.color.uao_espresso_colorPrimary : R.color.uao_colorPrimary);
    }

    /**
     * Every observer is bound to the fragment's lifecycle, so events stop being delivered once the
     * dialog is destroyed.
     */
    private void setupLiveDataComponents()
    {
        viewModel.snackBarMessage.observe(this, new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                if (getActivity() != null)
                    ((CommonActivity) getActivity()).showMsg(s);
            }

        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    // Only 4- or 6-character codes are accepted. Any other length, or null, shows
                    // the "enter OTP" message without calling the server.
                    if (viewModel.getTokenCode() != null && (viewModel.getTokenCode().length() == 6 || viewModel.getTokenCode().length() == 4))
                    {
                        ViewUtils.hideKeyboard(getContext(), getView());
                        onVerifyClick();
                        ((CommonViewModel) viewModel).submit.setValue(false);
                    } else
                    {
                        // submit stays true in this branch and is not reset here.
                        viewModel.snackBarMessage.setValue(getString(R.string.lang_enter_otp));
                    }
                }
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                if (getActivity() != null)
                    if (aBoolean)
                    {
                        ((CommonActivity) getActivity()).showProgressDialog();
                    } else
                    {
                        ((CommonActivity) getActivity()).dismissProgressDialog();
                    }
            }
        });
        viewModel.backPressed.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                // Any emitted value, true or false, closes the dialog.
                dismiss();
            }
        });

        viewModel.navigateDashboard.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                // Navigates to WelcomeActivity for any emitted value, without checking it.
                showDashboard();
            }
        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    // onVerifyClick repeats the 4-or-6 length check itself, so a code of the wrong
                    // length ends in its error toast rather than a request.
                    onVerifyClick();
                }
            }
        });
        viewModel.hideKeyPad.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                // Hides the keypad only on true, and only while the dialog is attached to an
                // activity.
                if (aBoolean && getActivity() != null)
                {
                    ((CommonActivity) getActivity()).hideKeypad();
                }
            }
        });

        viewModel.sendOTP.observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    // Cancels the running countdown so two timers never update the same views. A
                    // new 60-second countdown then starts with resend disabled again.
                    if (isRunning)
                    {
                        if (countDownTimer != null)
                        {
                            countDownTimer.cancel();
                        }
                    }
                    onResendClick();
                    countDownTimer();
                    // Resetting to false lets the next true emit a change and trigger another
                    // resend.
                    viewModel.sendOTP.setValue(false);
                }
            }
        });
    }

    /**
     * Hides the keypad through the host activity and requests a fresh SMS code, clearing isResend
     * on success.
     */
    private void onResendClick()
    {
        ((CommonActivity) getContext()).hideKeypad();
        callResend(false);
    }

    /**
     * Checks the code length, then the network, then posts the OTP grant. On DSA builds the grant
     * goes through a raw OkHttp call; otherwise it goes through NetworkRepository.login. Success
     * leads either into the registration path (user from passed JSON) or into getUserInfo.
     */
    private void onVerifyClick()
    {
        if (viewModel.getTokenCode() != null && (viewModel.getTokenCode().length() == 6 || viewModel.getTokenCode().length() == 4))
        {
            InternetUtils iu = InternetUtils.getInstance(getContext());
            if (iu.available())
            {
                viewModel.showProgress.setValue(true);

                try
                {
                    String stsEndPoint = DIYConfig.STS_END_POINT;

                    // LinkedHashMap keeps insertion order, so the form fields go out in the order
                    // they are put here.
                    final LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
                    // Form fields for the OTP grant: the grant type "otp", the typed code, the
                    // user name, channel Sms and the requested scopes, together with client
                    // credentials.
                    postParams.put("client_id", "YOUR_CLIENT_ID");
                    postParams.put("client_secret", "YOUR_CLIENT_SECRET");
                    postParams.put("grant_type", "otp");
                    postParams.put("code", viewModel.getTokenCode());
                    postParams.put("username", viewModel.getUserName());
                    postParams.put("channel", "Sms");
                    postParams.put("scope", "openid profile sample.app.api sample.app.odata offline_access api.user sample.services");

                    // These headers are passed only to login on the non-DSA path; the DSA request
                    // sends the form body alone.
                    final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
                    headers.put("grant_type", "refresh_token");
                    headers.put("client_id", "YOUR_CLIENT_ID");
                    headers.put("client_secret", "YOUR_CLIENT_SECRET");



                        // DSA builds post the grant on a client obtained from requestNewClient.
                        // OkHttp callbacks run off the main thread, so each result is posted to a
                        // main-looper Handler before LiveData.setValue is called.
                        if (DIY.getInstance().isDSA())
                        {
                            // Post the OTP grant to the token endpoint on a separate client
                            FormBody.Builder requestBuilder = new FormBody.Builder();

                            String key;

                            for (String currentKey : postParams.keySet())
                            {
                                key = currentKey;

                                String obj = postParams.get(currentKey);
                                // A null value throws here, inside the outer try, so it ends in
                                // the server-error message rather than an incomplete form.
                                Objects.requireNonNull(obj);

                                String value = obj;

                                requestBuilder.add(key, value);
                            }
                            FormBody requestBody = requestBuilder.build();

                            Request request = new Request.Builder()
                                    .url(stsEndPoint)
                                    .post(requestBody)
                                    .build();
                            final Handler handler = new Handler(Looper.getMainLooper());
                            NetworkRepository networkRepository = NetworkRepository.getInstance(getContext());
                            networkRepository.requestNewClient().newCall(request).enqueue(new Callback()
                            {
                                @Override
                                public void onFailure(Call call, IOException e)
                                {
                                    handler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            viewModel.showProgress.setValue(false);

                                            viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException
                                {
                                    // Only the status code is used. The body is closed before
                                    // switching threads so the connection is released, and its
                                    // content is never read.
                                    final int code = response.code();
                                    response.body().close();
                                    handler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            viewModel.showProgress.setValue(false);
                                            // Success is judged by the status code alone, checked
                                            // with the GET rules of NetworkRepository.validate.
                                            if (NetworkRepository.validate(NetworkRepository.NetworkHttpMethod.GET, code))
                                            {
                                                if (isRegistration)
                                                {
                                                    // On DSA registration the parsed User is only kept
                                                    // in DIYGlobals. Unlike the non-DSA path, it is not
                                                    // written to the local database and no sync is
                                                    // started before WelcomeActivity opens.
                                                    if (userJson != null && userJson.length() > 0)
                                                    {
                                                        try
                                                        {
                                                            JSONObject jsonObject = new JSONObject(userJson);
                                                            String json = jsonObject.getString("Result");
                                                            DIYGlobals.user = new Gson().fromJson(json, User.class);
                                                            showDashboard();
                                                        } catch (Exception e)
                                                        {
                                                            viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                                                        }
                                                    } else
                                                    {
                                                        viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                                                    }
                                                } else
                                                {
                                                    // On the login path, getUserInfo loads the User; on
                                                    // DSA it then calls fetchApplication directly.
                                                    getUserInfo();
                                                }

                                            } else
                                            {
                                                // Any status that fails validation is reported as a
                                                // wrong OTP, not as a server error.
                                                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.lang_alert_otp_error));
                                            }
                                        }
                                    });
                                }

                            });
                        } else
                        {
                            // Non-DSA builds send the same grant through NetworkRepository.login,
                            // with the extra headers.
                            NetworkRepository.getInstance(getContext()).login(stsEndPoint, postParams, headers, null, new IConnectionListener()
                            {
                                @Override
                                public void onFailure(Call call, NetworkResponse response)
                                {
                                    Log.i(getClass().getSimpleName(), response.isSuccess() + "");
                                    viewModel.showProgress.setValue(false);

                                    viewModel.isValid.set(true);
                                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.lang_alert_otp_error), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(Call call, NetworkResponse response)
                                {
                                    // On success the progress dialog is not hidden here. It stays
                                    // up until syncProgressReceiver sees 100, or until getUserInfo
                                    // or an error path clears it.
                                    if (response.isSuccess())
                                    {
                                        if (isRegistration)
                                        {
                                            if (userJson != null && userJson.length() > 0)
                                            {
                                                try
                                                {
                                                    JSONObject jsonObject = new JSONObject(userJson);
                                                    String json = jsonObject.getString("Result");
                                                    // For example, userJson {"Result":{...}} yields the
                                                    // inner object, which Gson maps onto User.
                                                    DIYGlobals.user = new Gson().fromJson(json, User.class);
                                            /* Save user object into local data base */
                                                    DIY.getInstance().getDatabaseRepository().create(User.class, DIYGlobals.user);
                                                    // PartyPerson is stored separately, and only when
                                                    // the parsed User carries one.
                                                    if(DIYGlobals.user.getPartyPerson() != null )
                                                    {
                                                        DIY.getInstance().getDatabaseRepository().create(PartyPerson.class,DIYGlobals.user.getPartyPerson());
                                                    }
                                                    // After the User and PartyPerson are saved, the sync
                                                    // service runs; its progress 100 broadcast then
                                                    // opens WelcomeActivity, since isRegistration is
                                                    // true.
                                                    startSync();
                                                } catch (Exception e)
                                                {
                                                    viewModel.showProgress.setValue(false);
                                                    viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                                                }
                                            } else
                                            {
                                                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                                            }

                                        } else
                                        {
                                            getUserInfo();
                                        }

                                    } else
                                    {
                                        // An unsuccessful login response re-enables the form
                                        // without showing a message.
                                        viewModel.showProgress.setValue(false);

                                        viewModel.isValid.set(true);
                                    }
                                }
                            });
                        }

                } catch (Exception e)
                {
                    // Any exception while building or sending the request re-enables the form,
                    // hides progress and shows the server error.
                    viewModel.isValid.set(true);
                    viewModel.showProgress.setValue(false);
                    viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            } else
            {
                // When offline, nothing is sent and progress is never shown.
                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_offline));
            }
        } else
        {
            // Reached when the code is null or not 4 or 6 characters long.
            Toast.makeText(getActivity(), getContext().getResources().getString(R.string.lang_alert_otp_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the non-deleted User whose Username matches, expanding PartyPerson, and takes the
     * first result. Non-DSA builds store it with createOrUpdate (so a returning user overwrites
     * the saved row) and start sync; DSA builds go straight to fetchApplication.
     */
    private void getUserInfo()
    {
        List<Filter> filterList = new ArrayList<>();
        // The two filters are joined with And, and the query reads the User entity with its
        // PartyPerson expanded.
        filterList.add(new Filter(new Condition("Username", Operator.eq, viewModel.getUserName())));
        filterList.add(new Filter(LogicalOperator.And, new Condition("IsDeleted", Operator.eq, false)));
        String urlOdata = new QueryBuilder(DIYConfig.ODATA_END_POINT)
                .entity(TableEnum.User.name())
                .filter(filterList.toArray(new Filter[filterList.size()]))
                .expand(new Expand("PartyPerson"))
                .build();
        NetworkRepository.getInstance(getContext()).getAll(User.class, urlOdata, new IConnectionListener()
        {
            @Override
            public void onFailure(Call call, NetworkResponse response)
            {
                viewModel.isValid.set(true);
                viewModel.showProgress.setValue(false);
                viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response)
            {
                if (response.isSuccess())
                {
                    try
                    {
                        // Unchecked cast of the repository result. A wrong element type surfaces
                        // as an exception in the catch below.
                        List<User> responseList = (List) response.getResponse();
                        if (responseList != null && responseList.size() > 0)
                        {
                            // Only the first match is used, even if more than one user comes back.
                            DIYGlobals.user = responseList.get(0);
                            if (!DIY.getInstance().isDSA())
                            {
                                DIY.getInstance().getDatabaseRepository().createOrUpdate(User.class, DIYGlobals.user);
                                if(DIYGlobals.user.getPartyPerson() != null )
                                {
                                    DIY.getInstance().getDatabaseRepository().createOrUpdate(PartyPerson.class,DIYGlobals.user.getPartyPerson());
                                }
                                // Progress stays visible. The sync broadcast then calls
                                // fetchApplication, because this is not the registration path.
                                startSync();
                            } else
                            {
                                fetchApplication();
                            }
                        } else
                        {
                            // An empty result is handled like a server failure: the form is
                            // re-enabled and the error message is shown.
                            viewModel.isValid.set(true);
                            viewModel.showProgress.setValue(false);
                            viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    } catch (Exception e)
                    {
                        viewModel.isValid.set(true);
                        viewModel.showProgress.setValue(false);
                        viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                    }
                } else
                {
                    viewModel.isValid.set(true);
                    viewModel.showProgress.setValue(false);
                    viewModel.snackBarMessage.setValue(getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            }
        });
    }

    /**
     * Starts MasterSyncIntentService with an explicit intent. It does nothing if the dialog is no
     * longer attached to a context.
     */
    private void startSync()
    {
        if (getContext() != null)
        {
            getContext().startService(new Intent(getContext(), MasterSyncIntentService.class));
        }
    }

    /**
     * Loads applications from the URL and type given by DIYGlobals and routes on the first one. A
     * non-empty list opens the stepper flow; an empty list opens WelcomeActivity.
     */
    private void fetchApplication() {
        try
        {
            String accountApplicationUrl = DIYGlobals.getApplicationURL();
            viewModel.showProgress.setValue(true);
            // The element type comes from DIYGlobals.getClassName(), so the result list matches
            // whatever class that names.
            NetworkRepository.getInstance(getContext()).getAll(DIYGlobals.getClassName(), accountApplicationUrl, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    viewModel.showProgress.setValue(false);
                    // Progress is cleared both before and after the message, so it ends hidden
                    // either way.
                    viewModel.snackBarMessage.setValue(getString(R.string.lang_alert_server_error));
                    viewModel.showProgress.setValue(false);
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    viewModel.showProgress.setValue(false);
                    if (response.isSuccess()) {
                        List<Application> list = (List) response.getResponse();
                        if (list.size() > 0) {
                            // The first element is stored twice: as Application, and cast to
                            // AccountApplication. That cast needs the returned type to be
                            // AccountApplication.
                            DIYGlobals.application = list.get(0);
                            DIYGlobals.accountApplication = (AccountApplication) list.get(0);
                            showStepperActivity();
                        } else {
                            showDashboard();
                        }
                    } else {
                        viewModel.snackBarMessage.setValue(getString(R.string.lang_alert_server_error));
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the request only clear progress; no message is shown.
            viewModel.showProgress.setValue(false);
        }
    }
    /**
     * Routes on the application status. New opens UAOTabActivity with the application ID,
     * AccountOpened opens UAOActivatedActivity, and any other status opens UAOSummaryActivity.
     * NEW_TASK plus CLEAR_TASK replaces the whole back stack, so back does not return to login.
     */
    private void showStepperActivity()
    {
        Application application = DIYGlobals.getApplication();
        Status account = ApplicationStatusType.New.getStatus();
        Status accountOpened = ApplicationStatusType.AccountOpened.getStatus();
        // Status IDs are compared with ==, so the outcome depends on the types getStatusID and
        // getID return.
        if (application.getStatusID() == (account.getID()))
        {
            Intent intent = new Intent(DIY.getInstance().getContext(), UAOTabActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, application.getID());
            startActivity(intent);

        } else if (application.getStatusID() == accountOpened.getID())
        {
            Intent intent = new Intent(DIY.getInstance().getContext(), UAOActivatedActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else
        {
            Intent intent = new Intent(DIY.getInstance().getContext(), UAOSummaryActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // The dialog is closed only after the next activity has been started.
        dismiss();
    }

    /**
     * Closes the dialog and opens WelcomeActivity. CLEAR_TOP plus SINGLE_TOP reuses an existing
     * instance and removes the activities above it. The PAN is passed on only when it is
     * non-empty.
     */
    private void showDashboard()
    {
        dismiss();
        Intent intent = new Intent(DIY.getInstance().getContext(), WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (panNumber != null && !panNumber.equals(""))
        {
            intent.putExtra("Pan", panNumber);
        }
        startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers here and unregisters in onDestroy. Sync broadcasts are received only after the
        // dialog has first been resumed.
        LocalBroadcastHelper.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(syncProgressReceiver, new IntentFilter("sync.progress.receiver"));
        // The blur targets the host window's decor root. This needs the context to be a
        // FragmentActivity.
        viewGroup = (ViewGroup) ((FragmentActivity) getContext()).getWindow().getDecorView().getRootView();
        // Blurs the screen behind the dialog asynchronously with radius 10 and sampling 8, a fully
        // transparent tint and a 500 ms fade-in.
        Blurry.with(getActivity())
                .radius(10)
                .sampling(8)
                .color(Color.argb(0, 0, 0, 0))
                .async()
                .animate(500)
                .onto(viewGroup);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removing the blur on pause means each onResume can add a fresh one without layering
        // them.
        Blurry.delete(viewGroup);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        try
        {
            Blurry.delete(viewGroup);
            // countDownTimer is null if the dialog is dismissed before its view was created. That
            // exception, or any other, is ignored so that super.onDismiss always runs.
            countDownTimer.cancel();
        } catch (Exception c)
        {
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Nothing extra is saved. A recreated dialog rebuilds its fields from the arguments, and
        // any code the user typed is lost.
        super.onSaveInstanceState(outState);
    }
}
