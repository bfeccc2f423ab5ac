/*
 * Raises events for the account-activated screen: POA download posts the inherited submit event
 * and start trading posts finishActivity. It also supplies a GA4 logger whose screen name is
 * "account_open".
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.mvvm.CommonViewModel;

@SuppressWarnings("ALL")
public class UAOActivatedViewModel extends CommonViewModel {
    public String formNo, customerId;
    /**
     * POA is offered only when DIY is not in DSA mode; this is read once, when the view model is
     * created.
     */
    public boolean enablePOA = !DIY.getInstance().isDSA();
    public final ObservableBoolean screenViewEvent = new ObservableBoolean(true);

    public void onDownloadPOA() {
        submit.setValue(true);
    }

    public final MutableLiveData<String> clientCode = new MutableLiveData<>("");

    public void startTrading() {
        finishActivity.setValue(true);
    }

    @Override
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("account_open");
        return logger;
    }
}
