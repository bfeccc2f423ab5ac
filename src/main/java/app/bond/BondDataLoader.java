/*
 * Fetches bond data from the server and places bond orders, each through an OrderRequestTask.
 * Every public method first checks the network. With no connection it shows the no-network alert
 * and calls no callback. Otherwise it shows the progress indicator, builds the request parameters
 * and runs the task; the task's listener hides the indicator before doing anything else. A
 * successful response is a byte array read field by field with a ByteReader in a fixed order,
 * mapped onto model objects and handed to the OfsCallback.
 */
package app.bond;

import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.OFS.controller.OfsOrderManager;

import app.codec.ByteConverter;
import app.codec.ByteReader;
import app.service.AppHelper2;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.dialog.TradeDialogs;

public class BondDataLoader {
    /**
     * Created on the first getInstance call and then reused. The class holds no other state, so
     * each call works only from its arguments.
     */
    static BondDataLoader instance;

    public static BondDataLoader getInstance() {
        if (instance == null) {
            instance = new BondDataLoader();
        }
        return instance;
    }

    /**
     * Asks for bond order reports with task type 1 and delivers them as BondReportModel objects
     * through onOfsListLoaded, or the message through onError.
     */
    public void fetchBondReport(FragmentActivity fragmentActivity, final OfsOrderManager.OfsCallback ofsCallback) {
        if (NetworkUtils.isNetworkConnected(fragmentActivity)) {
            AppHelper2.getInstance().showProgress(fragmentActivity, true);
            LinkedHashMap params = new LinkedHashMap();
            // the request bit is sent as a binary number together with its digit count
            String bitValue = String.valueOf(FeedBit.getBitValue(FeedBit.BOND_REPORT));
            long requestBits = ByteConverter.parseBinary(bitValue);
            // digit is the character count of the bit value's string form, so a value of 1000
            // sends 4.
            int length = bitValue.length();
            params.put("req", Long.valueOf(requestBits));
            params.put("digit", Integer.valueOf(length));
            params.put("catType", 3);
            // Unlike the current-bond request, this one also carries the customer id from the
            // session.
            params.put("custId", UserSession.getInstance().customerId);
            OrderRequestTask orderRequestTask = new OrderRequestTask(fragmentActivity, params, 1);
            orderRequestTask.setListener(new OrderRequestTask.ResponseListener() {
                @Override
                public void onError(String errorMessage) {
                    AppHelper2.getInstance().hideProgress();
                    ofsCallback.onError(errorMessage);
                }

                @Override
                public void onSuccess(byte[] rawData, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    // The first int of the response is skipped and the second gives the record
                    // count. A count of 0 or less yields an empty list, which is still sent to the
                    // callback.
                    ByteReader byteReader = new ByteReader(rawData);
                    byteReader.readInt();
                    int recordCount = byteReader.readInt();
                    ArrayList reports = new ArrayList();
                    for (int record = 0; record < recordCount; record++) {
                        /**
                         * Each record starts with an int that is skipped. The fields then follow
                         * in exactly this order and width; reading one of them out of order or
                         * with the wrong width shifts every read after it.
                         */
                        byteReader.readInt();
                        BondReportModel bondReportModel = new BondReportModel();
                        bondReportModel.bondName = byteReader.readPrefixedString();
                        bondReportModel.orderId = byteReader.readPrefixedString();
                        bondReportModel.orderDate = byteReader.readLong();
                        bondReportModel.maxQty = byteReader.readInt();
                        bondReportModel.maxPrice = byteReader.readLong();
                        bondReportModel.maxValue = byteReader.readLong();
                        bondReportModel.orderStatus = byteReader.readPrefixedString();
                        // The confirmation sheet shows a report row by companyName, price and quantity.
                        bondReportModel.companyName = bondReportModel.bondName;
                        bondReportModel.price = bondReportModel.maxPrice;
                        bondReportModel.quantity = bondReportModel.maxQty;
                        reports.add(bondReportModel);
                    }
                    // Always reports list type 1, whatever the task passed in requestType, and does not
                    // check the callback for null.
                    ofsCallback.onOfsListLoaded(reports, 1);
                }
            });
            orderRequestTask.execute(new String[0]);
            // Returning here keeps the no-network alert below for the disconnected case only.
            return;
        }
        TradeDialogs.showNoNetworkAlert(fragmentActivity);
    }

    /**
     * Asks for the current bonds with task type 0 and delivers them as BondModel objects through
     * onOfsListLoaded.
     */
    public void fetchCurrentBonds(FragmentActivity fragmentActivity, final OfsOrderManager.OfsCallback ofsCallback) {
        if (NetworkUtils.isNetworkConnected(fragmentActivity)) {
            AppHelper2.getInstance().showProgress(fragmentActivity, true);
            LinkedHashMap params = new LinkedHashMap();
            String bitValue = String.valueOf(FeedBit.getBitValue(FeedBit.CURRENT_BOND));
            long requestBits = ByteConverter.parseBinary(bitValue);
            int length = bitValue.length();
            params.put("req", Long.valueOf(requestBits));
            params.put("digit", Integer.valueOf(length));
            params.put("catType", 3);
            OrderRequestTask orderRequestTask = new OrderRequestTask(fragmentActivity, params, 0);
            orderRequestTask.setListener(new OrderRequestTask.ResponseListener() {
                @Override
                public void onError(String errorMessage) {
                    AppHelper2.getInstance().hideProgress();
                    ofsCallback.onError(errorMessage);
                }

                @Override
                public void onSuccess(byte[] rawData, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    ByteReader byteReader = new ByteReader(rawData);
                    // Same header as the report: one skipped int, then the record count.
                    byteReader.readInt();
                    int recordCount = byteReader.readInt();
                    ArrayList bonds = new ArrayList();
                    for (int record = 0; record < recordCount; record++) {
                        /**
                         * Records here start with a short rather than an int, unlike the report
                         * records.
                         */
                        byteReader.readShort();
                        BondModel bondModel = new BondModel();
                        bondModel.bondId = byteReader.readLong();
                        bondModel.bondName = byteReader.readPrefixedString();
                        bondModel.minPrice = byteReader.readLong();
                        bondModel.maxPrice = byteReader.readLong();
                        bondModel.faceValue = byteReader.readLong();
                        bondModel.issueSize = byteReader.readLong();
                        bondModel.startDate = byteReader.readLong();
                        bondModel.endDate = byteReader.readLong();
                        bondModel.lotSize = byteReader.readInt();
                        bondModel.status = byteReader.readInt();
                        // The order form and its sheet read an issue's names: its id, name, price band
                        // (floor to cap; a bid goes at the cap, the cut-off) and lot.
                        bondModel.ipoId = bondModel.bondId;
                        bondModel.companyName = bondModel.bondName;
                        bondModel.floorPrice = bondModel.minPrice;
                        /**
                         * With a maxPrice of 10500, capPrice, cutOffPrice and price all become
                         * 10500, while floorPrice takes minPrice.
                         */
                        bondModel.capPrice = bondModel.cutOffPrice = bondModel.price = bondModel.maxPrice;
                        bondModel.minQty = bondModel.lotSize;
                        bonds.add(bondModel);
                    }
                    OfsOrderManager.OfsCallback callback = ofsCallback;
                    if (callback != null) {
                        // requestType is passed on as the task reports it, where fetchBondReport
                        // always sends 1. A null callback means the parsed list is dropped.
                        callback.onOfsListLoaded(bonds, requestType);
                    }
                }
            });
            orderRequestTask.execute(new String[0]);
            return;
        }
        TradeDialogs.showNoNetworkAlert(fragmentActivity);
    }

    /**
     * Sends an order built by the caller: params goes to the task unchanged with type 3, and the
     * reply text goes to onPlaceOrderResult.
     */
    public void submitBondRequest(FragmentActivity fragmentActivity, final OfsOrderManager.OfsCallback ofsCallback, LinkedHashMap<String, Object> params) {
        if (NetworkUtils.isNetworkConnected(fragmentActivity)) {
            AppHelper2.getInstance().showProgress(fragmentActivity, true);
            OrderRequestTask.ResponseListener listener = new OrderRequestTask.ResponseListener() {
                @Override
                public void onError(String errorMessage) {
                    AppHelper2.getInstance().hideProgress();
                    ofsCallback.onError(errorMessage);
                }

                @Override
                public void onSuccess(byte[] rawData, int requestType) {
                    AppHelper2.getInstance().hideProgress();
                    ByteReader byteReader = new ByteReader(rawData);
                    // The reply holds an int and a short, both skipped, and then the prefixed
                    // string handed to the callback.
                    byteReader.readInt();
                    byteReader.readShort();
                    String readPrefixedString = byteReader.readPrefixedString();
                    OfsOrderManager.OfsCallback callback = ofsCallback;
                    if (callback != null) {
                        callback.onPlaceOrderResult(readPrefixedString);
                    }
                }
            };
            OrderRequestTask orderRequestTask = new OrderRequestTask(fragmentActivity, params, 3);
            // The listener is attached before execute() starts the request.
            orderRequestTask.setListener(listener);
            orderRequestTask.execute(new String[0]);
            return;
        }
        TradeDialogs.showNoNetworkAlert(fragmentActivity);
    }
}
