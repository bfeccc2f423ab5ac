package com.cynolin.uao.interfaces;

import android.content.Context;

/**
 * What every screen of the account-opening flow offers: progress dialog, messages, keyboard and
 * the web pages of terms and conditions.
 */
public interface ICommonAction {
    void showProgressDialog();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void shortMsg(String msg);

    void showToast(String msg);

    void showMsg(String msg);

    void showMsgPrimaryColor(String msg);

    void keepMsg(String msg);

    void hideKeepMsg();

    void hideKeypad();

    void infoMsg(String msg, int maxLines);

    void openWebPage(Context context, int pageTitle, String url, boolean isAllowAccept);

    void openTermsAndCondition(Context context, boolean isAllowAccept);
}
