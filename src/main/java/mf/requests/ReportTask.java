/*
 * Fetches one kind of mutual fund report, chosen by reportType, and hands the decoded rows to a
 * ReportListener on the main thread. doInBackground picks the endpoint from reportType and posts
 * the caller's params unchanged. onPostExecute parses the JSON envelope, Base64-decodes resData
 * and reads records one after another from a single ByteReader, so each model constructor must
 * consume exactly its own bytes. Order rows and SIP/flexi summary rows are enriched from
 * SchemeMasterManager before delivery. Every failure maps to onNoData, and only the cancel report
 * can produce onSuccessMessage.
 */
package mf.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.zenmera.instamflibrary.MfReports.Model.MFAutoPayMandateModel;
import com.zenmera.instamflibrary.MfReports.Model.MFDividendReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.master.SchemeMasterManager;
import app.mf.form.OrderNomineeHelper;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final int reportType;
    /**
     * Posted unchanged as the request body; for type 2002 it must also hold "pType", which
     * onPostExecute reads again.
     */
    private final LinkedHashMap<String, Object> params;

    /**
     * Stays null until setListener is called, and every callback is skipped while it is null, so
     * results are dropped if no listener is set by the time the task finishes.
     */
    private ReportListener listener = null;

    public interface ReportListener {
        void onDataLoaded(ArrayList<MFReportModel> orderReportModels);

        void onSuccessMessage(String message);

        void onNoData();
    }

    public ReportTask(Context context, int reportType, LinkedHashMap<String, Object> params) {
        this.context = context;
        this.reportType = reportType;
        this.params = params;
    }

    /**
     * Fills amcId on each row with a single scheme master lookup. Scheme ids are deduplicated
     * first: rows A, B, A query "A,B", in HashSet order, so possibly "B,A". Each row then takes
     * the amcId of the first scheme whose id matches ignoring case. Rows with no match keep their
     * existing amcId, and the nested scan costs rows times schemes.
     */
    private void attachSchemeNames(ArrayList<MFReportModel> orderReportModels) {
        HashSet<String> schemeIds = new HashSet<String>();
        for (MFReportModel order : orderReportModels) {
            schemeIds.add(order.schemeId);
        }

        String codes = TextUtils.join(",", schemeIds); //convert set to string
        ArrayList<SchemeDetailInfo> tmpSchemeList = SchemeMasterManager.getInstance().getSchemeInfoForResearch2(context, codes);

        for (int i = 0; i < orderReportModels.size(); i++) {
            for (int j = 0; j < tmpSchemeList.size(); j++) {
                if (orderReportModels.get(i).schemeId.equalsIgnoreCase(tmpSchemeList.get(j).getScheme().getSchemeId())) {
                    orderReportModels.get(i).amcId = tmpSchemeList.get(j).getScheme().getAmcId();
                    break;
                }
            }
        }
    }


    /**
     * Fills category and subCategory the same way attachSchemeNames fills amcId, but queries the
     * scheme master in batches and collects every batch's results before matching any row.
     */
    private void attachSchemeDetails(ArrayList<MFReportModel> schemeModels) {
        ArrayList<SchemeDetailInfo> tmpSchemeList = new ArrayList<>();
        HashSet<String> schemeIds = new HashSet<String>();
        for (MFReportModel order : schemeModels) {
            schemeIds.add(order.schemeId);
        }

        ArrayList<String> schemeList = new ArrayList<>(schemeIds);

        int totalSize = schemeList.size();
        int endIndex;

        // look up the schemes in batches of at most 500 codes
        for (int startIndex = 0; startIndex < totalSize; startIndex = endIndex) {
            StringBuilder codes = new StringBuilder();
            endIndex = startIndex + 500;
            if (endIndex > totalSize) {
                endIndex = totalSize;
            }
            LogHelper.logInfo("abc", "start " + startIndex + " end " + endIndex);
            for (int j = startIndex; j < endIndex; j++) {
                codes.append(schemeList.get(j));
                codes.append(",");

            }
            // Every code is followed by a comma, so dropping the last character removes only the
            // trailing separator; the batch is never empty because startIndex is below endIndex
            // here.
            String finalCodes = codes.substring(0, codes.length() - 1);

            tmpSchemeList.addAll(SchemeMasterManager.getInstance().getSchemeInfoForResearch2(context, finalCodes));
        }


        for (int i = 0; i < schemeModels.size(); i++) {
            for (int j = 0; j < tmpSchemeList.size(); j++) {
                if (schemeModels.get(i).schemeId.equalsIgnoreCase(tmpSchemeList.get(j).getScheme().getSchemeId())) {
                    schemeModels.get(i).category = tmpSchemeList.get(j).getScheme().getCategory();
                    schemeModels.get(i).subCategory = tmpSchemeList.get(j).getScheme().getSubCategory();
                    break;
                }
            }
        }
    }

    /**
     * execute() queues the task on AsyncTask's default serial executor, unlike the other tasks in
     * this package, which use the thread pool.
     */
    public void startRequest() {
        execute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response;
        try {
            ApiClient client = new ApiClient();
            String orderUrl;
            // Type 2004 lists mandates and 2005 cancels one; every other reportType, including
            // 2001, 2002, 2003 and 2008, uses the general report endpoint.
            if (reportType == 2004) {
                orderUrl = "https://dftmobile.broker.example/skdftmutualfund/service/reports/getAutoPayMandate";
            } else {
                if (reportType == 2005) {
                    orderUrl = "https://dftmobile.broker.example/skdftmutualfund/service/reports/cancelAutoPayMandate";
                } else {
                    orderUrl = "https://dftmobile.broker.example/skdftmutualfund/service/reports/getMfReport";
                }
            }

            response = client.sendRequest(context, orderUrl,
                    10004, params, false, true, false);
            return response;
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
        // Null after an exception; onPostExecute treats it like an empty reply and calls onNoData.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // An empty or null reply, the timeout sentinel and the session sentinel all end in
        // onNoData, with no toast, unlike the other tasks in this package.
        if (TextUtils.isEmpty(response)) {
            if (listener != null) {
                listener.onNoData();
            }
        } else if (response.equals("connection_timeout")) {
            if (listener != null) {
                listener.onNoData();
            }
        } else if (response.equals("session_expired")) {
            if (listener != null) {
                listener.onNoData();
            }
        } else {

            // Each case repeats the same envelope check: an empty resData or errorCode 301 means
            // onNoData, and any parse or read exception is logged and also ends in onNoData. A
            // reportType without a case here gets no callback at all.
            switch (reportType) {
                case 2001:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            ArrayList<MFReportModel> modelArrayList = new ArrayList<>();

                            byte[] finalByteArray = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(finalByteArray);
                            // The first int is the record count, and each MFOrderReportModel
                            // constructor reads one record from the shared reader, so records are
                            // consumed strictly in order.
                            int totalOrders = reader.readInt();
                            for (int i = 0; i < totalOrders; i++) {
                                MFOrderReportModel order = new MFOrderReportModel(reader);
                                modelArrayList.add(order);
                            }

                            if (modelArrayList.size() > 0) {
                                attachSchemeNames(modelArrayList);
                            }
                            // A count of zero still reaches onDataLoaded with an empty list,
                            // unlike types 2002 and 2008, which report onNoData.
                            if (listener != null) {
                                listener.onDataLoaded(modelArrayList);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;

                case 2002:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            ArrayList<MFReportModel> modelArrayList = new ArrayList<>();

                            byte[] finalByteArray = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(finalByteArray);
                            int totalOrders = reader.readInt();

                            // For type 2002, params must contain "pType". A missing key throws,
                            // which is logged and reported as onNoData. The value "502" selects
                            // the SIP layout.
                            boolean isSIP = params.get("pType").toString().equals("502");

                            // The return leaves onPostExecute entirely after onNoData, since
                            // nothing follows the switch.
                            if (totalOrders == 0) {
                                if (listener != null) {
                                    listener.onNoData();
                                }
                                return;
                            }

                            for (int i = 0; i < totalOrders; i++) {
                                // isSIP decides which layout the constructor reads, and the same
                                // layout applies to every record in the reply.
                                MFSIPorFlexiSummeryReportModel order = new MFSIPorFlexiSummeryReportModel(reader, isSIP);
                                modelArrayList.add(order);
                            }

                            if (modelArrayList.size() > 0) {
                                // These rows get category and subCategory from the batched lookup,
                                // whereas type 2001 rows get only amcId.
                                attachSchemeDetails(modelArrayList);
                            }

                            if (listener != null) {
                                listener.onDataLoaded(modelArrayList);
                            }

                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;

                case 2003:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            ArrayList<MFReportModel> modelArrayList = new ArrayList<>();

                            byte[] finalByteArray = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(finalByteArray);
                            // Dividend rows are delivered as read, without scheme enrichment, and
                            // zero dividends give an empty list to onDataLoaded.
                            int totalDividends = reader.readInt();
                            for (int i = 0; i < totalDividends; i++) {
                                MFDividendReportModel dividendReport = new MFDividendReportModel(reader);
                                modelArrayList.add(dividendReport);
                            }

                            if (listener != null) {
                                listener.onDataLoaded(modelArrayList);
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;

                case 2004:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            byte[] rawData = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(rawData);
                            // packet size
                            reader.readInt();
                            // <status>|<SIP JSON>|<ACH code>|<ACH JSON>
                            String mandateData = reader.readFixedString(reader.readInt());

                            // Stays empty and is delivered only when the mandate data contains a
                            // pipe.
                            ArrayList<MFReportModel> tempSchemeList = new ArrayList<>(0);
                            if (!TextUtils.isEmpty(mandateData)) {
                                if (mandateData.contains("|")) {
                                    // split drops trailing empty fields, so "0|[]" gives two
                                    // elements and skips the ACH part. A reply with fewer than two
                                    // elements makes finalData[1] throw, which ends in onNoData.
                                    // The status field finalData[0] is never read.
                                    String[] finalData = mandateData.split("\\|");
                                    ArrayList<MFAutoPayMandateModel> sipMandateList = new ArrayList<>(0);
                                    ArrayList<MFAutoPayMandateModel> achMandateList = new ArrayList<>(0);
                                    // parse 1st SIP
                                    JSONArray sipDataResultArray = new JSONArray(finalData[1]);
                                    for (int i = 0; i < sipDataResultArray.length(); i++) {
                                        MFAutoPayMandateModel sipModel = new MFAutoPayMandateModel();
                                        JSONObject obj = sipDataResultArray.getJSONObject(i);

                                        sipModel.requestId = obj.optLong("REQUEST_ID", 0);
                                        sipModel.mandateId = obj.optInt("ACH_ID", 0);
                                        sipModel.startDate = obj.optString("START_DATE", "");
                                        // Empty dates stay empty; non-empty ones are converted
                                        // from the server's date-time pattern to dd/MM/yyyy.
                                        if (!TextUtils.isEmpty(sipModel.startDate)) {
                                            sipModel.startDate = AppConfig.getInstance().convertDateFormat(sipModel.startDate, "yyyy-MM-dd HH:mm:SS", "dd/MM/yyyy");
                                        }

                                        sipModel.endDate = obj.optString("END_DATE", "");
                                        if (!TextUtils.isEmpty(sipModel.endDate)) {
                                            sipModel.endDate = AppConfig.getInstance().convertDateFormat(sipModel.endDate, "yyyy-MM-dd HH:mm:SS", "dd/MM/yyyy");
                                        }

                                        sipModel.channelCode = obj.optString("CHANNEL_CODE", "");
                                        sipModel.reason = obj.optString("REASON", "");
                                        sipModel.accountNumber = obj.optString("BANK_ACCOUNT_NUMBER", "");
                                        sipModel.bankName = obj.optString("DEST_BANK_NAME", "");
                                        sipModel.amount = obj.optLong("AMOUNT", 0);
                                        sipModel.untilCancelled = obj.optString("UNTIL_CANCELLED", "");
                                        sipModel.activeFlag = obj.optString("ACTIVE_FLAG", "");

                                        sipModel.sipCount = obj.optInt("SIP_COUNT", 0);

                                        // STATUS arrives as a number and is replaced by the label
                                        // from OrderNomineeHelper.
                                        int status = obj.optInt("STATUS", 0);
                                        sipModel.status = OrderNomineeHelper.getFolioStatusLabel(status);
                                        // The cast keeps only the low byte, so an isSk of 1 stays
                                        // 1 but 300 becomes 44.
                                        sipModel.sourceFlag = (byte) obj.optInt("isSk", 0);

                                        sipMandateList.add(sipModel);
                                    }// for json parse sip

                                    // parse 2nd FROM ACH
                                    if (finalData.length > 3 && finalData[2].equals("100")) {
                                        // ACH mandates are parsed only when a fourth field exists
                                        // and the third is exactly "100"; otherwise the result
                                        // holds SIP mandates alone.
                                        JSONArray achDataArray = new JSONArray(finalData[3]);
                                        for (int i = 0; i < achDataArray.length(); i++) {
                                            MFAutoPayMandateModel achModel = new MFAutoPayMandateModel();
                                            JSONObject obj = achDataArray.getJSONObject(i);
                                            achModel.requestId = obj.optInt("Id", 0);
                                            // MandateId is a string here, and a non-numeric value
                                            // throws, which turns the whole report into onNoData.
                                            achModel.mandateId = Integer.parseInt(obj.optString("MandateId", "0"));
                                            achModel.startDate = obj.optString("CreatedOn", "");
                                            if (!TextUtils.isEmpty(achModel.startDate)) {
                                                achModel.startDate = AppConfig.getInstance().convertDateFormat(achModel.startDate, "dd-MM-yyyy HH:mm:SS", "dd/MM/yyyy");
                                            }
                                            // endDate, untilCancelled and activeFlag are left
                                            // unset for ACH entries, and the channel is fixed as
                                            // "ACH".
                                            achModel.channelCode = "ACH";
                                            achModel.reason = obj.optString("Remarks", "");
                                            achModel.accountNumber = obj.optString("AccountNumber", "");
                                            achModel.bankName = obj.optString("BankName", "");
                                            // Amount may carry decimals, which the cast drops, so
                                            // "1500.75" becomes 1500.
                                            achModel.amount = (long) Double.parseDouble(obj.optString("Amount", "0"));
                                            achModel.sipCount = obj.optInt("SIP_COUNT", 0);
                                            achModel.status = obj.optString("Status", "");

                                            // Any status other than REJECTED or APPROVED, in any
                                            // case, is shown as "Under Process"; "PENDING" is one
                                            // example.
                                            if (!achModel.status.equalsIgnoreCase("REJECTED") && !achModel.status.equalsIgnoreCase("APPROVED")) {
                                                achModel.status = "Under Process";
                                            }

                                            achModel.sourceFlag = (byte) obj.optInt("isSk", 0);
                                            achMandateList.add(achModel);
                                        }// for json parse ACH
                                    }

                                    // ACH mandates come first in the delivered list, followed by
                                    // SIP mandates, each group in server order.
                                    tempSchemeList.addAll(achMandateList);
                                    tempSchemeList.addAll(sipMandateList);

                                    if (listener != null)
                                        listener.onDataLoaded(tempSchemeList);
                                } else {
                                    if (listener != null) {
                                        listener.onNoData();
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onNoData();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;

                case 2005:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            byte[] rawData = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(rawData);
                            // packet size
                            reader.readInt();
                            String resStr = reader.readPrefixedString();
                            // Locale.US keeps the upper-casing independent of the device locale.
                            // Any text containing success in any case, such as "Mandate Success",
                            // reports "SUCCESS"; anything else, including an empty string, gives
                            // onNoData.
                            if (!TextUtils.isEmpty(resStr) && resStr.toUpperCase(Locale.US).contains("SUCCESS")) {
                                if (listener != null)
                                    listener.onSuccessMessage("SUCCESS");
                            } else {
                                if (listener != null) {
                                    listener.onNoData();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;

                case 2008:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resData = jsonObject.get("resData").toString();
                        int errorCode = Integer.parseInt(jsonObject.get("errorCode").toString());
                        if (!TextUtils.isEmpty(resData) && errorCode != 301) {
                            ArrayList<MFReportModel> modelArrayList = new ArrayList<>();

                            byte[] finalByteArray = Base64.decode(resData, Base64.NO_WRAP);
                            ByteReader reader = new ByteReader(finalByteArray);
                            int totalOrders = reader.readInt();
                            // An empty report goes to onNoData rather than to onDataLoaded with an
                            // empty list.
                            if (totalOrders == 0) {
                                if (listener != null) {
                                    listener.onNoData();
                                }
                            } else {

                                for (int i = 0; i < totalOrders; i++) {
                                    GarneVelWithoutActiveMandateReportModel order = new GarneVelWithoutActiveMandateReportModel(reader);
                                    modelArrayList.add(order);
                                }

                                // descending by SIP id
                                Collections.sort(modelArrayList, new Comparator<MFReportModel>() {

                                    // The casts below hold because every element in the list was
                                    // built as GarneVelWithoutActiveMandateReportModel just above.
                                    @Override
                                    public int compare(MFReportModel u1, MFReportModel u2) {
                                        // u2 is compared against u1 to sort in descending order,
                                        // and Long.compare avoids the overflow a subtraction could
                                        // cause. A non-numeric registrationNo throws, which is logged
                                        // and reported as onNoData.
                                        return Long.compare(Long.parseLong(((GarneVelWithoutActiveMandateReportModel) u2).registrationNo), Long.parseLong(((GarneVelWithoutActiveMandateReportModel) u1).registrationNo));

                                    }
                                });


                                if (listener != null) {
                                    listener.onDataLoaded(modelArrayList);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        if (listener != null) {
                            listener.onNoData();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The listener is read only in onPostExecute, so whichever listener is set by then receives
     * the result.
     */
    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

}
