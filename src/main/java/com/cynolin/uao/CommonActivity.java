/*
 * Supplies the shared screen behaviour that the app's activities extend: dialogs, snackbars,
 * toasts, progress spinners, toolbar setup, finishing with a result, web page launches and a
 * multipart file upload. The progress dialogs and the kept snackbar live in fields, so a later
 * call can dismiss what an earlier call showed, and onDestroy cancels any dialog still showing.
 * View models drive a screen through observeCommon, which sends each navigation request to
 * startActivity(Navigator) and maps the progress and finish flags onto the same helpers. Theme,
 * primary colours and spinner drawables all switch on DIY.getInstance().isEspresso().
 */
package com.cynolin.uao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.interfaces.ICommonAction;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.perms.RequestResourceActivity;
import com.cynolin.uao.util.LocaleHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class CommonActivity extends RequestResourceActivity implements ICommonAction {

	/**
	 * Created lazily by showProgressDialog and reused afterwards; it is separate from
	 * pdfProgressDialog, so either can be shown or dismissed without touching the other.
	 */
	protected ProgressDialog progressDialog = null;
	protected ProgressDialog pdfProgressDialog = null;

	protected Toolbar toolbar;
	/**
	 * Holds the snackbar from keepMsg or showMsgPrimaryColor, whichever ran last, so that
	 * hideKeepMsg can dismiss it.
	 */
	protected Snackbar snackbar;

	/**
	 * Shows a custom one-button dialog; mOutSideGesture decides whether back or an outside tap may
	 * cancel it.
	 */
	private void askAlert(String title, String text, String buttonText, boolean mOutSideGesture, UIDialogListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);

		builder.setCancelable(mOutSideGesture);
		View dialogView = getLayoutInflater().inflate(R.layout.layout_ask_alert, null);
		builder.setView(dialogView);

		final AlertDialog dialog = builder.create();
		dialog.show();

		// The views are looked up after show(), because the dialog's inflated content is attached
		// only once it is shown.
		final TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		TextView txt_msg = (TextView) dialog.findViewById(R.id.text_message);

		Button btn_action = (Button) dialog.findViewById(R.id.btn_action);
		txt_title.setText(title);
		txt_msg.setText(text);

		btn_action.setText(buttonText);
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener, closing the dialog is left to the listener, which receives it;
				// without one, the button simply dismisses it.
				if(listener != null) {
					listener.onSuccess(dialog);
				}
				else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so its button is the only way out. success picks the done
	 * label with the tick icon; otherwise the ok label with the cancel icon.
	 */
	private void showAlert(String message, boolean success, UIDialogListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);

		builder.setCancelable(false);
		View dialogView = getLayoutInflater().inflate(R.layout.layout_alert, null);
		builder.setView(dialogView);

		final AlertDialog dialog = builder.create();
		dialog.show();

		ImageView image_status = (ImageView) dialog.findViewById(R.id.image_status);
		TextView txt_msg = (TextView) dialog.findViewById(R.id.text_message);

		Button btn_action = (Button) dialog.findViewById(R.id.btn_action);
		if(success) {
			btn_action.setText(getResources().getString(R.string.lang_done));
			image_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_non_fill));
		}
		else {
			btn_action.setText(getResources().getString(R.string.lang_ok));
			image_status.setImageDrawable(getResources().getDrawable(R.drawable.pic_cancel));
		}
		txt_msg.setText(message);
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onSuccess(dialog);
				}
				else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * A plain single-button dialog that cannot be cancelled; its button click goes to
	 * listener.onSuccess.
	 */
	public void alert(String title, String message, String positiveButtonText, final UIDialogListener listener) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);
		builder
				.setMessage(message)
				.setCancelable(false)
				.setTitle(title)
				.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						listener.onSuccess(dialog);
					}
				});

		// Create the AlertDialog object and show it
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		alertDialog.show();
	}

	/**
	 * Closes the screen with RESULT_OK after hiding the keyboard; makeFinish does the same with
	 * RESULT_CANCELED.
	 */
	public void allowFinish() {
		hideKeypad();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * A two-button dialog that cannot be cancelled by back or outside tap; the negative button
	 * calls onCancel and then cancels the dialog itself.
	 */
	public void ask(String title, String message, String positiveButtonText, String negativeButtonText, final UIDialogListener listener) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);
		builder
				.setMessage(message)
				.setCancelable(false)
				.setTitle(title)
				.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						listener.onSuccess(dialog);
					}
				})
				.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						listener.onCancel(dialog);
						dialog.cancel();
					}
				});
		// Create the AlertDialog object and show it
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		alertDialog.show();
	}

	/**
	 * Clears the stored tables and then moves to registration, which also finishes this screen.
	 */
	public void clearUserSession() {
		DIYGlobals.clearTables();
		openRegisterPage();
	}
	/**
	 * Brings up the home screen; it does not finish this activity.
	 */
	protected void closeApp() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);
	}

	public void dismissPDFProgressDialog() {
		if (pdfProgressDialog != null && pdfProgressDialog.isShowing()) {
			pdfProgressDialog.dismiss();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returns the context held by the DIY singleton, not this activity.
	 */
	protected Context getContext() {
		return DIY.getInstance().getContext();
	}

	/**
	 * Returns lastYear + 1 years in ascending order, ending with the current year. For example,
	 * lastYear 2 in year Y gives [Y-2, Y-1, Y]; a negative lastYear gives an empty list.
	 */
	public List<Integer> getLastYear(int lastYear) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		List<Integer> yearList = new ArrayList<>();
		for (int y = lastYear; y >=0; y--) {
			yearList.add((year-y));
		}
		return  yearList;
	}

	/**
	 * Both bounds are inclusive: getNumbers(1, 3) gives [1, 2, 3]. When start is greater than
	 * stop, the list is empty.
	 */
	public List<Integer> getNumbers(int start, int stop) {
		List<Integer> nos = new ArrayList<>();
		for(int s=start; s<=stop; s++) {
			nos.add(s);
		}
		return  nos;
	}

	protected int getPrimaryColor() {
		return ContextCompat.getColor(this, DIY.getInstance().isEspresso() ? R.color.uao_espresso_colorPrimary : R.color.uao_colorPrimary);
	}

	protected int getPrimaryTextColor() {
		return ContextCompat.getColor(this, DIY.getInstance().isEspresso() ? R.color.Black : R.color.White);
	}

	/**
	 * Returns the 51 values 0 through 50 in order.
	 */
	public List<Integer> getYear() {
		List<Integer> yearRange = new ArrayList<>();
		int year = 0;
		int nextYearLimit = 50;

		while (year <= nextYearLimit) {
			yearRange.add(year);
			year++;
		}
		return yearRange;
	}

	@Override
	public void hideKeepMsg() {
		if (snackbar != null) snackbar.dismiss();
	}

	@Override
	public void hideKeypad(){
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void infoMsg(String text, int showLines) {
		hideKeypad();
		final Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				finish();
			}
		});
		snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white));
		// Raises the message's line limit to showLines so that longer text is not cut to the
		// default.
		TextView textView =  snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setMaxLines(showLines);
		snackbar.show();
	}

	@Override
	public void keepMsg(String text) {
		// Indefinite, so it stays until hideKeepMsg is called or another snackbar replaces it.
		this.snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE);
		snackbar.show();
	}

	public void makeFinish() {
		hideKeypad();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Reads the asset moduleName + ".txt" (for example "orders" becomes orders.txt), joins its
	 * lines with no separator and parses the text as a JSON array, then as a list of cls. It
	 * returns null when the list is empty or when any step throws.
	 */
	public  <D> List<D> mockDataFromFile(String moduleName, Class<D> cls) {
		List<D> returnData = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(DIY.getInstance().getContext().getAssets().open(moduleName+".txt")));
			String line;
			StringBuilder responseStrBuilder = new StringBuilder();
			line = reader.readLine();
			while (line != null) {
				responseStrBuilder.append(line);
				line = reader.readLine();
			}
			reader.close();
			String response = responseStrBuilder.toString();
			JSONArray jsonArray = new JSONArray(response);
			// Builds the runtime type List<cls> so that Gson creates elements of cls rather than
			// generic maps.
			Type groupType = TypeToken.getParameterized(List.class, cls).getType();
			returnData = new Gson().fromJson(jsonArray.toString(), groupType);
			if(returnData != null && returnData.size()>0) return returnData;
		}
		catch (Exception e) {}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Showing dialogs are cancelled before super.onDestroy so that they do not outlive the
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		if (pdfProgressDialog != null && pdfProgressDialog.isShowing()) {
			pdfProgressDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up button runs the onHomeClicked hook and then closes the screen with
			// RESULT_CANCELED. Any other item returns false so it can be handled elsewhere.
			case android.R.id.home:
				onHomeClicked();
				makeFinish();
				return true;
		}
		return false;
	}

	/**
	 * Empty hook that subclasses may override; it runs just before the screen finishes on an up
	 * press.
	 */
	protected void onHomeClicked() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-applies the saved locale on each start, but only once the singleton holds a context.
		if(DIY.getInstance().getContext() != null)
			LocaleHelper.onCreate(DIY.getInstance().getContext());
	}

	/**
	 * Opens the web view on a fixed page with accept disabled and no title extra. It uses request
	 * code 106, the same as openWebPage.
	 */
	public void openPanAadhaarLink() {
		Intent intent = new Intent(DIY.getInstance().getContext(), UAOWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url_key", "https://eportal.incometax.gov.in/iec/foservices/#/pre-login/bl-link-aadhaar");
		bundle.putBoolean("allow_accept_key", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 106);
	}

	public void openRegisterPage() {
		Intent intent = new Intent(DIY.getInstance().getContext(), RegistrationActivity.class);
		// NEW_TASK starts registration in its own task, and this screen finishes right after.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void openTermsAndCondition(Context context, boolean showAccept) {
		openWebPage(context, R.string.lang_terms_cond, DIYConfig.TERMS_CONDITION_EN, showAccept);
	}

	@Override
	public void openWebPage(Context context, int title, String URL, boolean showAccept) {
		final Intent intent = new Intent(this, UAOWebViewActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putString("url_key", URL);
		bundle.putString("title_key", this.getResources().getString(title));
		bundle.putBoolean("allow_accept_key", showAccept);
		intent.putExtras(bundle);
		startActivityForResult(intent, 106);
	}

	/**
	 * Only the event name is set here; any other event fields come from the caller before
	 * ga4Logger is passed in.
	 */
	public void screenEventLogger(GA4Logger ga4Logger) {
		ga4Logger.setLogEventName("screen_view");
		ga4Logger.send();
	}

	/**
	 * Must run before the content view is inflated, because a theme set later does not restyle
	 * views that already exist.
	 */
	protected void setAppTheme() {
		setTheme(DIY.getInstance().isEspresso() ? R.style.UaoEspressoAppTheme : R.style.UaoAppTheme);
	}

	/**
	 * Requires toolbar to be set, which means setupToolbar or showBack has to run first.
	 */
	protected void setMaterialBackAsClose() {
		toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
	}

	protected void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	@Override
	public void shortMsg(String msg) {
		Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
	}

	protected void showAskAlert(String title, String message, String buttonText, boolean outsideButton, UIDialogListener listener) {
		askAlert(title, message, buttonText, outsideButton, listener);
	}

	protected void showBack() {
		// Sets up the toolbar on demand, so that getSupportActionBar() has an action bar to
		// configure.
		if(toolbar == null) setupToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	protected void showErrorDailog(String message, UIDialogListener listener) {
		showAlert(message, false, listener);
	}

	protected void showFailureAlert(String message, UIDialogListener listener) {
		showAlert(message, false, listener);
	}

	@Override
	public void showMsg(String msg) {
		Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void showMsgPrimaryColor(String msg) {
		this.snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.uao_colorPrimary));
		snackbar.show();
	}

	public void showPDFPlotProgress() {
		// Mirrors showProgressDialog, but with its own dialog instance.
		if (pdfProgressDialog == null) {
			pdfProgressDialog = new ProgressDialog(CommonActivity.this);
		}

		// Returns early when the dialog is already showing, so repeated calls do not stack
		// spinners.
		if (pdfProgressDialog.isShowing()) return;

		pdfProgressDialog
				.setMessage("Please wait while we are processing." + "\n" + "This takes around a minute..");
		pdfProgressDialog.setCancelable(false);
		pdfProgressDialog.setCanceledOnTouchOutside(false);

		pdfProgressDialog.setIndeterminate(true);
		pdfProgressDialog.show();

		// The progress view exists only after show(). The replacement drawable copies the old
		// drawable's bounds so that it draws at the same size.
		ProgressBar progressBar = (ProgressBar) pdfProgressDialog.findViewById(android.R.id.progress);
		Drawable progressDrawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
		progressDrawable.setBounds(progressBar.getIndeterminateDrawable().getBounds());
		progressBar.setIndeterminateDrawable(progressDrawable);
	}

	@Override
	public void showProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(CommonActivity.this);
		}

		// A second call while the dialog is showing changes nothing; the overload that takes a
		// message still updates the text afterwards.
		if (progressDialog.isShowing()) return;

		progressDialog
				.setMessage("Please wait while we are processing." + "\n" + "This takes around a minute..");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setIndeterminate(true);
		progressDialog.show();

		ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
		Drawable progressDrawable = getResources().getDrawable(DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader);
		progressDrawable.setBounds(progressBar.getIndeterminateDrawable().getBounds());
		progressBar.setIndeterminateDrawable(progressDrawable);
	}

	@Override
	public void showProgressDialog(String message) {
		// The no-argument call sets the default message first; the text given here then replaces
		// it, even when the dialog was already showing.
		showProgressDialog();
		progressDialog.setMessage(message);
	}

	/**
	 * Both showSubtitle and showTitle need the support action bar to be set up beforehand.
	 */
	protected void showSubtitle(String subtitle) {
		getSupportActionBar().setSubtitle(subtitle);
	}

	protected void showSuccessAlert(String message, UIDialogListener listener) {
		showAlert(message, true, listener);
	}

	protected void showTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Follows the requests every view model makes of its screen: navigation, messages, the
	 * progress dialog and closing.
	 */
	protected void observeCommon(CommonViewModel viewModel) {
		viewModel.navigationUtils.observe(this, this::startActivity);
		viewModel.snackBarMessage.observe(this, this::showMsg);
		// Only an explicit true shows the dialog; false or null hides it.
		viewModel.showProgress.observe(this, show -> {
			if (Boolean.TRUE.equals(show)) showProgressDialog();
			else dismissProgressDialog();
		});
		// Only true finishes the screen; false and null are ignored.
		viewModel.finishActivity.observe(this, finish -> {
			if (Boolean.TRUE.equals(finish)) allowFinish();
		});
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The keyboard is hidden before every action, so a finish or jump does not leave it open over
	 * the next screen.
	 */
	protected void startActivity(Navigator navigator) {
		hideKeypad();
		switch (navigator.getNavigationAction()) {
			case startActivity:
				Intent startIntent = new Intent(this, navigator.getDestination());
				if (navigator.getBundle() != null) {
					startIntent.putExtras(navigator.getBundle());
				}
				startActivity(startIntent);
				break;
			// The new screen is started first, and this one then finishes with RESULT_OK.
			case startActivityFinishCurrent:
				Intent replaceIntent = new Intent(this, navigator.getDestination());
				if (navigator.getBundle() != null) {
					replaceIntent.putExtras(navigator.getBundle());
				}
				startActivity(replaceIntent);
				allowFinish();
				break;
			case startActivityForResult:
				Intent intent = new Intent(this, navigator.getDestination());
				if (navigator.getBundle() != null) {
					intent.putExtras(navigator.getBundle());
				}
				startActivityForResult(intent, navigator.getRequestCode());
				break;
			case finishCurrent:
				allowFinish();
				break;
			// Every value is cast to Serializable, so a value of any other type throws
			// ClassCastException. The extras are returned with RESULT_OK.
			case sendResult:
				Intent resultIntent = new Intent();
				for (String key : navigator.getDataToSend().keySet()) {
					resultIntent.putExtra(key, (Serializable) navigator.getDataToSend().get(key));
				}
				allowFinish(resultIntent);
				break;
			// Implicit intents are always started for a result, using the navigator's request
			// code.
			case implicitIntent:
				startActivityForResult(navigator.getImplicitIntent(), navigator.getRequestCode());
				break;
			// CLEAR_TOP removes the screens above an existing instance of the destination; this
			// screen is not finished explicitly.
			case startActivityWithCloseAll:
				Intent clearTopIntent = new Intent(this, navigator.getDestination());
				if (navigator.getBundle() != null) {
					clearTopIntent.putExtras(navigator.getBundle());
				}
				clearTopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(clearTopIntent);
				break;
		}
	}

	public void allowFinish(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Hides the keyboard for a view the caller supplies; a null view does nothing.
	 */
	public void hideKeypad(View view) {
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Empty hook that subclasses may fill in.
	 */
	protected void sendErrorLog(String apiName, NetworkResponse networkResponse) {
	}

	/**
	 * Posts the file as a multipart form with a single part named "file", typed with the
	 * repository's JPEG media type. It returns null when the file does not exist.
	 */
	public NetworkResponse uploadFile(String uploadImagePath, File file) {
		if (file.exists()) {
			MultipartBody.Builder formBody = new MultipartBody.Builder();
			formBody.setType(MultipartBody.FORM);
			formBody.addFormDataPart("file", file.getName(), RequestBody.create(NetworkRepository.getInstance(this).getJpegType(), file));
			return NetworkRepository.getInstance(this).post(uploadImagePath, formBody.build());
		}
		return null;
	}

}
