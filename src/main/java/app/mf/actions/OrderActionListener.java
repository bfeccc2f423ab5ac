package app.mf.actions;

import com.zenmera.instamflibrary.MfReports.Model.MFAutoPayMandateModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;

/**
 * What the mutual fund report rows ask of the screen that lists them: an action on an order row
 * (pay, download, open a registration) and the choice of an auto-pay mandate.
 */
public interface OrderActionListener {
    void onDownloadRequested(MFReportModel report, boolean pendingOrder, String actionText,
                             boolean downloadRequested, String orderNumber);

    void onMandateAction(MFAutoPayMandateModel mandate);
}
