/*
 * Entry screen that loads the first stored User from the local database into DIYGlobals.user and
 * then picks a route. With a user and a connection, it fetches applications and opens
 * AppStepperActivity for the first one, or WelcomeActivity when the list is empty. With a user but
 * no connection, it shows an offline alert whose buttons, through this class's UIDialogListener
 * methods, close the screen. With no user, it opens the login screen after a two-second delay.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;

import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.User;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.LocaleHelper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

public class LauncherActivity extends CommonActivity implements UIDialogListener {

  private void checkLoggedIn() {
    try {

      // queryForFirst returns the first row of the unfiltered User query. Any exception is only
      // logged, and DIYGlobals.user keeps its earlier value.
      PreparedQuery<User> members = DIY.getInstance().getDatabaseRepository().queryBuilder(User.class).prepare();
      User user = DIY.getInstance().getDatabaseRepository().queryForFirst(User.class, members);

      // The global is assigned only when a row exists, so an earlier user is never replaced by
      // null here.
      if (user != null) {
        DIYGlobals.user = user;
      }
    } catch (Exception e) {
      Log.i(this.getClass().getSimpleName(), e.toString());
    }
  }

  private void fetchApplication() {
    try {
      String applicationURL = DIYGlobals.getApplicationURL();
      // The response body is cast to a list of Application, so the class name passed must map to
      // that type.
      NetworkRepository.getInstance(getContext()).getAll(DIYGlobals.getClassName(), applicationURL, new IConnectionListener() {
        @Override
        public void onFailure(Call call, NetworkResponse response) {
          sendErrorLog("FetchApplications", response);
          showMsg(getString(R.string.lang_alert_server_error));
        }

        @Override
        public void onResponse(Call call, NetworkResponse response) {
          if (response.isSuccess()) {
            List<Application> applications = (List<Application>) response.getResponse();
            // An empty list counts as "no application" and goes to the dashboard, not to an error.
            if (applications.size() > 0) {
              DIYGlobals.application = applications.get(0);
              int id = applications.get(0).getID();
              Intent intent = new Intent(LauncherActivity.this, AppStepperActivity.class);
              intent.putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, id);
              startActivity(intent);
              finish();
            } else showDashboard();
          } else {
            // An unsuccessful response is logged and the message shown, and the launcher
            // stays open.
            sendErrorLog("FetchApplications", response);
            showMsg(getString(R.string.lang_alert_server_error));
          }
        }
      });
    } catch (Exception e) {
      Log.e("LauncherActivity", e.toString());
    }
  }

  private void showDashboard() {
    Intent intent = new Intent(this, WelcomeActivity.class);
    startActivity(intent);
    // The dashboard route closes through allowFinish, while the stepper and login routes call
    // finish directly.
    allowFinish();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    LauncherActivity.this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    LocaleHelper.onCreate(this.getContext());
    setContentView(R.layout.activity_launcher);

    checkLoggedIn();

    // The thread policy permits all operations on this thread before the connectivity check and
    // the fetch run.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy
        .Builder().permitAll().build());

    if (DIYGlobals.user != null) {
      if (InternetUtils.getInstance(this).available()) {
        fetchApplication();
      } else {
        alert(getString(R.string.uao_alert_offline_title), getString(R.string.uao_alert_offline), getString(R.string.lang_ok), this);
      }
    } else {
      // The login screen opens 2000 ms after creation, and the launcher finishes behind it.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(LauncherActivity.this, UAOLoginActivity.class);
          startActivity(intent);
          finish();
        }
      }, 2000);

    }
  }

  @Override
  public void onSuccess(DialogInterface dialog) {
    LauncherActivity.this.finish();
  }
}
