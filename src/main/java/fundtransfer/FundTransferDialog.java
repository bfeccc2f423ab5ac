/*
 * Shows a cancelable dialog with three fund options to a logged-in user and turns each choice into
 * an encrypted request that opens FundTransferActivity. Each option handler builds a
 * pipe-separated KEY=VALUE string from the login id, a fixed action, the current theme and the
 * configured time difference. It encrypts that string with AesGcmCipher, wraps it as query
 * parameters and hands it to openFundTransfer, which starts the activity only after two-factor
 * session validation succeeds. The activity field is shared state: showFundTransferDialog or
 * setActivity must set it before a validation success callback runs.
 */
package fundtransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import feedback.FeedbackUiState;

import com.zenmera.androidsharemobile.FundsTransfer.Controller.FundTransferActivity;
import com.zenmera.androidsharemobile.R;

import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.AesGcmCipher;
import app.util.ThemeManager;
import app.util.UserSession;

import app.codec.AppConfig;

import app.service.AppHelper2;

import app.dialogs.DialogBoxes;

public class FundTransferDialog
{
	/**
	 * Used both to build the dialog and to start FundTransferActivity from the asynchronous
	 * validation callback; each showFundTransferDialog call overwrites it.
	 */
	private Activity activity;

	/**
	 * Handler for the add-funds row; it sends ACTION=TRANSFER with SEGMENT=NSE and MODE=UPI, and
	 * leaves the amount, bank and UPI fields empty.
	 */
	private void transferViaUpi(final String theme, final Dialog dialog, final View v)
	{
		String tempAppLoginInfo = "LOGINID=" + UserSession.getInstance().getLoginId() + "|ACTION=TRANSFER|SEGMENT=NSE|AMOUNT=|" +
				"CHANNNEL=MOBILE_AND|BANKID=|BANKACCOUNTNO=|THEME="+theme+"|MODE=UPI|UPIID=|TIMEDIFF="+AppConfig.getInstance().timeDiff;
		// getBytes encodes the payload with the platform default charset.
		String encodedString = AesGcmCipher.encryptWithKey(tempAppLoginInfo.getBytes(), "YOUR_ENCRYPTION_KEY", "909090909090");
		// All three actions send the same fixed e and IV values; only the encrypted payload
		// differs.
		String actionParams = "e=" + 801 + "&IV=" + 12 + "&appLogin_info=" + encodedString;
		openFundTransfer(actionParams);
		// The dialog is dismissed as soon as the validation request is issued, so it closes even
		// if validation later fails.
		dialog.dismiss();
	}

	/**
	 * Same flow as transferViaUpi, but with ACTION=WITHDRAW, an empty segment and MODE=ONLINE.
	 */
	private void withdrawFunds(final String theme, final Dialog dialog, final View v)
	{
		String tempAppLoginInfo = "LOGINID=" + UserSession.getInstance().getLoginId() + "|ACTION=WITHDRAW|SEGMENT=|AMOUNT=|" +
				"CHANNNEL=MOBILE_AND|BANKID=|BANKACCOUNTNO=|THEME="+theme+"|MODE=ONLINE|UPIID=|TIMEDIFF="+AppConfig.getInstance().timeDiff;
		String encodedString = AesGcmCipher.encryptWithKey(tempAppLoginInfo.getBytes(), "YOUR_ENCRYPTION_KEY", "909090909090");
		String actionParams = "e=" + 801 + "&IV=" + 12 + "&appLogin_info=" + encodedString;
		openFundTransfer(actionParams);
		dialog.dismiss();
	}

	/**
	 * Same flow with ACTION=ALLOCATE; the payload carries empty FROM and TO fields instead of MODE
	 * and UPIID.
	 */
	private void allocateFunds(final String theme, final Dialog dialog, final View v)
	{
		String tempAppLoginInfo = "LOGINID=" + UserSession.getInstance().getLoginId() + "|ACTION=ALLOCATE|SEGMENT=|AMOUNT=|" +
				"CHANNNEL=MOBILE_AND|BANKID=|BANKACCOUNTNO=|THEME="+theme+"|FROM=|TO=|TIMEDIFF="+AppConfig.getInstance().timeDiff;
		String encodedString = AesGcmCipher.encryptWithKey(tempAppLoginInfo.getBytes(), "YOUR_ENCRYPTION_KEY", "909090909090");
		String actionParams = "e=" + 801 + "&IV=" + 12 + "&appLogin_info=" + encodedString;
		openFundTransfer(actionParams);
		dialog.dismiss();
	}

	// This method opens the fund transfer activity after validating the session
	public void openFundTransfer(final String transferData) {
		// Validate the session before opening the fund transfer activity
		AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
			// This method is called when the session validation is successful
			@Override
			public void onSuccess2() {
				// Create an intent to launch the FundTransferActivity
				Intent intent = new Intent(activity, FundTransferActivity.class);
				// Pass the fund transfer data to the activity using an extra
				intent.putExtra("fundTransfer", transferData);
				// Start the activity using the stored activity context
				activity.startActivity(intent);
			}

			// This method is called if the session validation fails
			@Override
			public void onFailure() {
				// Nothing to do on failure
			}
		});
	}


	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void showFundTransferDialog(Activity activity)
	{
		this.activity = activity;
		// A user who is not logged in gets the dormant KYC dialog instead of the fund options.
		if(AppConfig.getInstance().isLoggedIn())
		{
			try
			{
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.fragment_transfer_fund_dialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// The width is set on every global layout pass, so it is applied again whenever
				// the dialog window lays out.
				dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Window window = dialog.getWindow();
						AppConfig.getInstance().setDialogWidth(320, 480, window, activity);
					}
				});
				dialog.setCancelable(true);
				// ThemeManager.currentTheme equal to 1 maps to BLACK; any other value maps to
				// WHITE.
				final String theme = ThemeManager.currentTheme==1 ? "BLACK" : "WHITE";
				RelativeLayout addFunds = (RelativeLayout) dialog.findViewById(R.id.addFundRL);
				RelativeLayout withdrawFunds = (RelativeLayout) dialog.findViewById(R.id.withdrawRL);
				RelativeLayout allocateFunds = (RelativeLayout) dialog.findViewById(R.id.allocateRL);
				addFunds.setOnClickListener(v -> transferViaUpi(theme, dialog, v));
				withdrawFunds.setOnClickListener(v -> withdrawFunds(theme, dialog, v));
				allocateFunds.setOnClickListener(v -> allocateFunds(theme, dialog, v));
				FeedbackUiState.getInstance().setDialog(dialog);
				dialog.show();
			}catch (Exception e)
			{
				// If building or showing the dialog fails, the exception is logged and no dialog
				// appears.
				ExceptionLogger.logException(e);
			}
		}
		else
		{
			if(activity!=null)
				new DialogBoxes(activity).showDormantKyc(activity);
		}
	}

}
