/*
 * Groups the network calls behind the Ofs screens: loading the active list, loading the customer's
 * report and placing an order, plus the eligibility check that comes before ordering. Each call
 * first checks connectivity and shows the shared progress indicator. It then runs an
 * OfsRequestTask with request type 0, 1 or 3. On a response it hides the progress and reads the
 * decoded binary reply with ByteReader in a fixed field order. Results go back through
 * OfsCallback, while verifyLogin hands the market status query to OrderUtils.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.OFS.model.OFSReportModel;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.order2.OrderUtils;
import app.service.AppHelper2;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.UserSession;
import market.data.ExchangeDataTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Holds no state of its own, so the single instance only groups the calls.
 */
public class OfsOrderManager {
    private static OfsOrderManager instance;

    private OfsOrderManager() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static OfsOrderManager getInstance() {
        if (instance == null) instance = new OfsOrderManager();
        return instance;
    }

    /**
     * Asks only for the market status of Exchanges.BC; the answer goes to the given callback,
     * which OfsConfirmationSheet uses to decide whether to submit.
     */
    void verifyLogin(FragmentActivity fragmentActivity, ExchangeDataTask.Callback responseCallback) {
        OrderUtils.requestMarketStatus(fragmentActivity, responseCallback, Exchanges.BC);
    }

    /**
     * Returns true only when nseStatus and bseStatus are both "1", nriFlag is "N" in any case, and
     * the fourth character of the upper-cased client PAN is P or H. Each refusal shows its own
     * toast before returning false, so callers need no message of their own.
     */
    public boolean canPlaceOrder(FragmentActivity activity) {
        if (UserSession.getInstance().nseStatus.equals("1") && UserSession.getInstance().bseStatus.equals("1")) {
            if ("N".equalsIgnoreCase(UserSession.getInstance().nriFlag)) {
                String panNum = MFProfile.getInstance().clientPan.toUpperCase(Locale.US);
                if (!TextUtils.isEmpty(panNum) && (panNum.charAt(3) == 'P' || panNum.charAt(3) == 'H')) {
                    return true;
                } else {
                    Toast.makeText(activity, "Order can not be placed at this moment.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.nri_not_allowed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.user_not_right), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Without a network, only an alert is shown and the callback is never called.
     */
    public void fetchCurrentOfs(FragmentActivity fa, OfsCallback callback) {
        if (!NetworkUtils.isNetworkConnected(fa)) {
            TradeDialogs.showNoNetworkAlert(fa);
        } else {
            AppHelper2.getInstance().showProgress(fa, true);
            LinkedHashMap<String, Object> js = new LinkedHashMap<>();
            // req holds ByteConverter.parseBinary of the feed bit digits, and digit holds the
            // number of those digits, so both describe the same digit string.
            String feedBits = String.valueOf(FeedBit.getBitValue(FeedBit.CURRENT_OFS));
            long reqValue = ByteConverter.parseBinary(feedBits);
            int digitCount = feedBits.length();
            js.put("req", reqValue);
            js.put("digit", digitCount);
            js.put("ipoId", 0L);
            js.put("catType", 2);
            OfsRequestTask requestTask = new OfsRequestTask(fa, js, 0);
            requestTask.setCallback(new OfsRequestTask.RequestCallback() {
                @Override
                public void onResponse(byte[] bytes, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    // Reply layout: a skipped int, the record count, then for each record a
                    // skipped short followed by the fields in the order read below. Reading any
                    // field out of order would shift every later one.
                    ByteReader byteReader = new ByteReader(bytes);
                    byteReader.readInt();
                    int dataLen = byteReader.readInt();
                    ArrayList<OfsModel> ofsModels = new ArrayList<>();
                    for (int i = 0; i < dataLen; i++) {
                        byteReader.readShort();
                        OfsModel ofsModel = new OfsModel();
                        ofsModel.setIpoId(String.valueOf(byteReader.readLong()));
                        ofsModel.setScripName(byteReader.readPrefixedString());
                        // The company name is looked up locally from the scrip name; it is not
                        // read from the reply.
                        ofsModel.setCompanyName(ScripRepository.getInstance().getCompanyName2(fa, ofsModel.getScripName()));
                        ofsModel.setReferenceId(String.valueOf(byteReader.readLong()));
                        long startDate = byteReader.readLong();
                        long endDate = byteReader.readLong();
                        String startDateStr, endDateStr;
                        // When the start time is exactly 00:00:00, both dates are shown as
                        // dd/MM/yyyy only; otherwise both also carry the time. The end date
                        // follows the start date's choice.
                        if (AppHelper2.getInstance().formatDate(startDate, "HH").equalsIgnoreCase("00")
                                && AppHelper2.getInstance().formatDate(startDate, "mm").equalsIgnoreCase("00")
                                && AppHelper2.getInstance().formatDate(startDate, "ss").equalsIgnoreCase("00")) {
                            startDateStr = AppHelper2.getInstance().formatDate(startDate, "dd/MM/yyyy");
                            endDateStr = AppHelper2.getInstance().formatDate(endDate, "dd/MM/yyyy");
                        } else {
                            startDateStr = AppHelper2.getInstance().formatDate(startDate, "dd/MM/yyyy | HH:mm:ss");
                            endDateStr = AppHelper2.getInstance().formatDate(endDate, "dd/MM/yyyy | HH:mm:ss");
                        }
                        ofsModel.setStartDate(startDateStr);
                        ofsModel.setEndDate(endDateStr);
                        // Prices pass through readLongScaled(2.0F) and are kept as strings; the
                        // confirmation sheet formats them to two decimals.
                        ofsModel.setFloorPrice(String.valueOf(byteReader.readLongScaled(2.0F)));
                        ofsModel.setCutOffPrice(String.valueOf(byteReader.readLongScaled(2.0F)));
                        ofsModel.setMinQuantity(byteReader.readInt());
                        ofsModel.setMaxQuantity(byteReader.readInt());
                        ofsModels.add(ofsModel);
                    }
                    // requestType is the one the task passes back, which is 0 for this call.
                    if (callback != null) callback.onOfsListLoaded(ofsModels, requestType);
                }

                @Override
                public void onError(String message) {
                    AppHelper2.getInstance().hideProgress();
                    callback.onError(message);
                }
            });
            requestTask.execute();
        }
    }

    /**
     * Same flow as fetchCurrentOfs with request type 1, plus the customer id; the list is always
     * reported with requestType 1.
     */
    void fetchOfsReports(FragmentActivity fa, OfsCallback callback) {
        if (!NetworkUtils.isNetworkConnected(fa)) {
            TradeDialogs.showNoNetworkAlert(fa);
        } else {
            AppHelper2.getInstance().showProgress(fa, true);
            LinkedHashMap<String, Object> js = new LinkedHashMap<>();
            String feedBits = String.valueOf(FeedBit.getBitValue(FeedBit.OFS_REPORT));
            long reqValue = ByteConverter.parseBinary(feedBits);
            int digitCount = feedBits.length();
            js.put("req", reqValue);
            js.put("digit", digitCount);
            js.put("catType", 2);
            js.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            OfsRequestTask requestTask = new OfsRequestTask(fa, js, 1);
            requestTask.setCallback(new OfsRequestTask.RequestCallback() {
                @Override
                public void onResponse(byte[] bytes, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    ByteReader byteReader = new ByteReader(bytes);
                    byteReader.readInt();
                    int dataLen = byteReader.readInt();
                    ArrayList<OFSReportModel> ofsModels = new ArrayList<>();
                    for (int i = 0; i < dataLen; i++) {
                        // Each report record starts with a skipped int, not a short as in the
                        // active list.
                        byteReader.readInt();
                        OFSReportModel ofsModel = new OFSReportModel();
                        ofsModel.setOrderNumber(byteReader.readPrefixedString());
                        ofsModel.extraInfo = ScripRepository.getInstance().getCompanyName2(fa, ofsModel.getOrderNumber());
                        ofsModel.setOrderType(byteReader.readShort());
                        ofsModel.setSymbol(byteReader.readPrefixedString());
                        ofsModel.setOrderTime(byteReader.readLong());
                        ofsModel.setLastModified(byteReader.readLong());
                        ofsModel.setAvgPrice(byteReader.readLongScaled(2.0F));
                        ofsModel.setTotalQuantity(byteReader.readLong());
                        ofsModel.setTradedQuantity(byteReader.readLong());
                        ofsModel.setReason(byteReader.readPrefixedString());
                        ofsModel.setAmount(byteReader.readLong());
                        ofsModel.setErrorMessage(byteReader.readPrefixedString());
                        ofsModel.setProductType(byteReader.readPrefixedString());
                        ofsModel.setDisplayText(byteReader.readPrefixedString());
                        ofsModel.setExecutionTime(byteReader.readLong());
                        ofsModel.setStatusText(byteReader.readPrefixedString());
                        ofsModel.setUpdatedTime(byteReader.readLong());
                        ofsModel.setSharePercent(byteReader.readLongScaled(2.0F));
                        ofsModel.setChangePercent(byteReader.readLongScaled(2.0F));
                        ofsModel.setPageNumber(byteReader.readInt());
                        ofsModel.setPageSize(byteReader.readInt());
                        ofsModels.add(ofsModel);
                    }
                    callback.onOfsListLoaded(ofsModels, 1);
                }

                @Override
                public void onError(String message) {
                    AppHelper2.getInstance().hideProgress();
                    callback.onError(message);
                }
            });
            requestTask.execute();
        }
    }

    /**
     * Sends the caller's map unchanged as request type 3. The reply skips an int and a short and
     * then carries one length-prefixed string, which goes to onPlaceOrderResult for parsing.
     */
    public void placeOfsOrder(FragmentActivity activity, LinkedHashMap<String, Object> paramsMap, OfsCallback callback) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            TradeDialogs.showNoNetworkAlert(activity);
        } else {
            AppHelper2.getInstance().showProgress(activity, true);
            OfsRequestTask requestTask = new OfsRequestTask(activity, paramsMap, 3);
            requestTask.setCallback(new OfsRequestTask.RequestCallback() {
                @Override
                public void onResponse(byte[] bytes, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    ByteReader byteReader = new ByteReader(bytes);
                    byteReader.readInt();
                    byteReader.readShort();
                    String resStr = byteReader.readPrefixedString();
                    if (callback != null) callback.onPlaceOrderResult(resStr);
                }

                @Override
                public void onError(String message) {
                    AppHelper2.getInstance().hideProgress();
                    callback.onError(message);
                }
            });
            requestTask.execute();
        }
    }

    /**
     * T is the list element type: OfsModel from fetchCurrentOfs and OFSReportModel from
     * fetchOfsReports.
     */
    public interface OfsCallback<T> {
        void onOfsListLoaded(ArrayList<T> list, int requestType);
        void onPlaceOrderResult(String resStr);
        void onError(String message);
    }

    /**
     * Called with true from the place-new-order button and false from the track button.
     */
    public interface OfsActionListener {
        void onOrderAction(boolean isPlaceOrder);
    }
}
