/*
 * Scraps the current application's form on the server. On success it clears the local global
 * tables and closes the screen. Every error is shown as a toast, not through the snackbar
 * LiveData.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.ViewUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import okhttp3.Call;

public class HelpDialogViewModel extends CommonViewModel {


    /**
     * Posts an empty body, with the application ID passed only as a query parameter. When offline,
     * a toast is shown and no progress indicator appears.
     */
    public void scrapForm() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                String url = DIYConfig.API_END_POINT+"api/AccountApplication/FormScrap?applicationId=" + DIYGlobals.getApplication().getID();
                NetworkRepository.getInstance(getContext()).post(url, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse errorResponse) {
                        showProgress.setValue(false);
                        ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        if (response.isSuccess()) {
                            // Local tables are cleared only after the server confirms success, and
                            // before the screen is asked to close.
                            DIYGlobals.clearTables();
                            finishActivity.setValue(true);
                        } else {
                            // A non-success response and a transport failure both show the same
                            // server-error toast with no status code.
                            ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }
                });
            } catch (Exception ex) {
                // Prefixing with an empty string makes the log text "null" when the exception has
                // no message.
                Log.e("Error", "" + ex.getMessage());
                showProgress.setValue(false);
                ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }

        } else {
            ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));

        }
    }
}
