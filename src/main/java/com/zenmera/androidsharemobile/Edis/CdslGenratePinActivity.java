/*
 * Screen that asks the server for a CDSL T-PIN and shows the text that comes back. A button click
 * checks the session timeout and revalidates with two-factor if needed. It then starts
 * EdisTPinTask with this activity as its listener, and the task reports back through onTPinFailed
 * or onTPinReceived. The button is dimmed and unclickable while a request runs, and is re-enabled
 * on failure or when the reply status is Error.
 */
package com.zenmera.androidsharemobile.Edis;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.LoadingMode;
import app.util.SharedBuffers;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;

public class CdslGenratePinActivity extends BaseActivity implements EdisTPinTask.TPinListener {

    CustomTextView resultText;
    Button pinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        // With no buffered payload, the app restarts at the splash screen as a fresh task
        // (NEW_TASK plus CLEAR_TASK) and the rest of this screen is not set up.
        if (SharedBuffers.payload==null){
            Intent intent=new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
            return;
        }
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_cdsl_genrate_pin);
        setTitle("CDSL T-PIN");

        resultText=findViewById(R.id.resultTV);
        pinButton=findViewById(R.id.genratePinBT);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expired session must pass two-factor validation before the request goes out;
                // if validation fails, only the keyboard is hidden and nothing is sent.
                if (MyApplication.getInstance().isTimeoutExpired()) {
                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {

                        @Override
                        public void onSuccess2() {
                            requestTPin();
                        }

                        @Override
                        public void onFailure() {
                            ViewUtils2.hideKeyboard(CdslGenratePinActivity.this);
                        }
                    });
                } else {
                    requestTPin();
                }
            }
        });

    }

    /**
     * Sets the button unclickable at alpha 0.3 so repeat taps cannot start a second task while one
     * runs. The progress dialog stays up until a listener callback hides it.
     */
    private void requestTPin() {
        AppHelper2.getInstance().showProgress(CdslGenratePinActivity.this,false,"Please wait...");
        new EdisTPinTask(CdslGenratePinActivity.this,CdslGenratePinActivity.this).execute();
        pinButton.setClickable(false);
        pinButton.setAlpha(0.3f);
        resultText.setText("");
        resultText.setVisibility(View.GONE);
    }

    @Override
    public void onTPinFailed() {
        AppHelper2.getInstance().hideProgress();
        TradeDialogs.showSingleButtonAlert(CdslGenratePinActivity.this,"Alert","Something went wrong..\nTry again..");
        pinButton.setClickable(true);
        pinButton.setAlpha(1.0f);
    }

    @Override
    public void onTPinReceived(String tPinRes) {
        AppHelper2.getInstance().hideProgress();
        // Expects at least two pipe-separated key=value parts, with the status first and the
        // message second. For example, "Status=Error|Msg=Invalid" re-enables the button under the
        // label "Re Generate T-pin" and shows "Invalid". With any other status the button stays
        // disabled after the text is shown.
        String[] tPin = tPinRes.split("\\|");
        if(tPin[0].split("=")[1].equalsIgnoreCase("Error")){
            pinButton.setClickable(true);
            pinButton.setAlpha(1.0f);
            pinButton.setText("Re Generate T-pin");
        }
        if(!TextUtils.isEmpty(tPin[1].split("=")[1])) {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(tPin[1].split("=")[1]);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
    }

}
