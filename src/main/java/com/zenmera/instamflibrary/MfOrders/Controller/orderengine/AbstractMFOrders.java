/*
 * Base for mutual fund order objects. It holds the order's scheme, profile, holding form, kind and
 * channel, checks eligibility in validate, and submits in placeOrder; subclasses supply
 * buildParams, which the background task calls to build the request body. placeOrder stores the
 * context, then either starts OrderRequestTask or, when offline, shows an alert. The task's
 * response is handled on the main thread: it is checked for a matching reqID and senderReq, its
 * resData is decoded for an order id, and the result goes to OrderCallback.onOrderResult along
 * with this order. Parcelling keeps the data, but unparcelled instances get a buildParams that
 * returns null.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;
import app.resources2.FragmentHost;
import app.resources2.ResourceIds2;
import app.util.ApiClient;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.util.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMFOrders implements IOrder {

    public HoldingForm transactionMode;
    public MFProfile profile;
    public ExchangeSource channel;
    public TransactionType orderType;
    public OrderAction orderKind;
    public SchemeDetailInfo schemeDetail;
    /**
     * Set only by placeOrder and read by OrderRequestTask, so placeOrder must run before any task
     * uses it. validate does not store its context.
     */
    private Context context;


    public long version = 0;
    public short status = 0;

    public AbstractMFOrders(HoldingForm type, MFProfile profile, SchemeDetailInfo scheme, OrderAction kind, ExchangeSource channel, OrderHolderInfo info) {

        this.profile = profile;
        this.orderKind = kind;
        this.channel = channel;
        this.schemeDetail = scheme;
        this.transactionMode = type;
    }

    @Override
    public TransactionType getOrderType() {
        return this.orderType;
    }

    @Override
    public void placeOrder(Context context, OrderCallback cb) {
        this.context = context;
        if (NetworkUtils.isNetworkConnected(context)) {
            OrderRequestTask task = new OrderRequestTask(this, cb);
            // Runs on the shared thread pool, so it can run in parallel with other AsyncTasks
            // instead of queueing behind them on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (context != null) {
            // Shows the no-network alert when the context is non-null; the context has to be an
            // Activity here.
            new DialogBoxes(context).showSimpleAlert((Activity) context, context.getString(ResourceIds2.title_alert), context.getString(ResourceIds2.noNetworkMessage), context.getString(ResourceIds2.btn_ok), false, false);

        }
    }

    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback cb) {
        // Blocks the order when MF is disabled, the customer is an InstaMf user (instamfFlag "Y") and the
        // scheme's InstaMf flag is "N".
        if (!AppConfig.getInstance().mfEnabled && MFProfile.getInstance().customerDetails.instamfFlag.trim().equalsIgnoreCase("Y") && schemeDetail.getInstaMfFlag().trim().equalsIgnoreCase("N")) {
            return new TripleHolder<>(Boolean.FALSE, "Orders are not available in this Scheme for InstaMf user.", FormField.None);
        }
        // Checks run in order and the first failure is returned; this one uses a string resource
        // and marks the failure as Critical.
        if (profile.customerDetails.mfStatus.equalsIgnoreCase("0")) {
            return new TripleHolder<>(Boolean.FALSE, context.getString(ResourceIds2.mf_not_user), FormField.Critical);
        }

        if (!AppConfig.getInstance().isKycCompleted()) {
            return new TripleHolder<>(Boolean.FALSE, "KYC is not completed", FormField.KycValidation);
        }

        if (UserSession.getInstance().aadharPanLinked.equalsIgnoreCase("N")) {
            return new TripleHolder<>(Boolean.FALSE, "aadhar pan not linked", FormField.AadharPanLink);
        }
        // In DEMAT mode an active UCC is required unless the order is a REDEEM, and the DP list
        // must be non-empty. For example, a REDEEM without an active UCC skips the first check but
        // still fails when dpList is empty.
        if (transactionMode == HoldingForm.DEMAT) {
            if (!profile.hasUccActive && (orderType != TransactionType.REDEEM)) {
                return new TripleHolder<>(Boolean.FALSE, "MFSS mode not allowed for this customer", FormField.Mode);
            }else if(profile.customerDetails.dpList.size()==0){
                return new TripleHolder<>(Boolean.FALSE, "DP Client Id is not available", FormField.Mode);
            }
        } else {
            if (!MFProfile.getInstance().hasDematActive) {
                return new TripleHolder<>(Boolean.FALSE, "NON-DEMAT mode not allowed for this customer", FormField.Mode);
            }
        }

        if (profile.clientCode.equalsIgnoreCase("")) {
            return new TripleHolder<>(Boolean.FALSE, "Due to an issue in the profile download, we request you to re-login to the app.", FormField.Critical);
        }

        // Success carries an empty message and FormField.None.
        return new TripleHolder<>(Boolean.TRUE, "", FormField.None);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor exactly: scheme, mode, profile,
        // orderType, orderKind, channel. Enums travel as ordinals, with -1 for null, so reordering
        // any of these enum constants changes how stored parcels decode.
        dest.writeParcelable(this.schemeDetail, flags);
        dest.writeInt(this.transactionMode == null ? -1 : this.transactionMode.ordinal());
        dest.writeParcelable(this.profile, flags);
        dest.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
        dest.writeInt(this.orderKind == null ? -1 : this.orderKind.ordinal());
        dest.writeInt(this.channel == null ? -1 : this.channel.ordinal());
    }

    protected AbstractMFOrders(Parcel in) {
        this.schemeDetail = in.readParcelable(SchemeDetailInfo.class.getClassLoader());
        int tmpTransactionMode = in.readInt();
        // An ordinal is used as an index into values(); -1 restores null.
        this.transactionMode = tmpTransactionMode == -1 ? null : HoldingForm.values()[tmpTransactionMode];
        this.profile = in.readParcelable(MFProfile.class.getClassLoader());
        int tmpOrderType = in.readInt();
        this.orderType = tmpOrderType == -1 ? null : TransactionType.values()[tmpOrderType];
        int tmpOrderKind = in.readInt();
        this.orderKind = tmpOrderKind == -1 ? null : OrderAction.values()[tmpOrderKind];
        int tmpChannel = in.readInt();
        this.channel = tmpChannel == -1 ? null : ExchangeSource.values()[tmpChannel];
    }

    public static final Creator<AbstractMFOrders> CREATOR = new Creator<AbstractMFOrders>() {
        @Override
        public AbstractMFOrders createFromParcel(Parcel source) {
            // The class is abstract, so the creator builds an anonymous subclass whose buildParams
            // returns null.
            return new AbstractMFOrders(source) {
                @Override
                public HashMap<String, Object> buildParams(Context context) {
                    return null;
                }
            };
        }

        @Override
        public AbstractMFOrders[] newArray(int size) {
            return new AbstractMFOrders[size];
        }
    };

    /**
     * Non-static inner class, so it reads the enclosing order's context field, which placeOrder
     * set.
     */
    public class OrderRequestTask extends AsyncTask<String, Void, String> {

        OrderCallback callback;
        private final AbstractMFOrders order;
        String result = "";

        OrderRequestTask(AbstractMFOrders order, OrderCallback cb) {
            this.order = order;
            this.callback = cb;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "";
                ApiClient apiClient = new ApiClient();
                // The feature flag selects the endpoint version
                if(FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP)==1){
                    url = "https://dftmobile.broker.example/dftmutualfund/service/mfOrder/v1/placeMFIOrder";
                } else {
                    url = "https://dftmobile.broker.example/dftmutualfund/service/mfOrder/v2/placeMFIOrder";
                }
                // Any exception here is logged, and the method returns null, which onPostExecute
                // treats like an empty response.
                String apiResult = apiClient.sendRequest(context, url, 10003, order.buildParams(context), false, true, false);

                return apiResult;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String orderInfo) {
            LogHelper.logInfo("ORDER :::::", "responseString : " + orderInfo);
            // Every response goes to handleResponse first, including null.
            AppConfig.getInstance().handleResponse(null, orderInfo, 0);
            String description = "";
            String orderId = "";
            String orderRefernce = "";
            try {
                // A null, empty or "connection_timeout" response skips parsing entirely. orderId
                // and description stay empty, and the callback still fires below.
                if (orderInfo != null && !orderInfo.isEmpty() && !orderInfo.equals("connection_timeout")) {
                    JSONObject res = new JSONObject(orderInfo);
                    // reqID has to echo senderReq, otherwise the response is treated as tampered
                    if (!res.has("reqID") || !res.has("senderReq")) {
                        // The context must be an AppCompatActivity here. After the tampering
                        // dialog, the callback still receives empty values.
                        new DialogBoxes(context).showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                    } else if (!res.get("reqID").equals(res.get("senderReq"))) {
                        new DialogBoxes(context).showApiTampering((AppCompatActivity) context, FragmentHost.getInstance().detailFragmentClass);
                    } else {
                        String resData = res.get("resData").toString();
                        // The result is discarded. A missing errorCode makes this get throw
                        // JSONException, which is caught below, so orderId and description stay
                        // empty.
                        res.get("errorCode").toString();
                        // errorCode can arrive as a number or a numeric string. The string "5" and
                        // the number 5 map to the same ErrorCode description.
                        if (res.get("errorCode") instanceof Integer) {
                            description = ErrorCode.fromInteger(res.getInt("errorCode")).getErrDescription();
                        } else {
                            description = ErrorCode.fromInteger(Integer.parseInt(res.getString("errorCode"))).getErrDescription();
                        }

                        // resData is Base64 bytes read in sequence: an int count, then, when the
                        // count is positive, a short that is skipped and a length-prefixed string
                        // taken as the order id. Only the first record is read.
                        byte[] resBytes = Base64.decode(resData, Base64.DEFAULT);
                        ByteReader br = new ByteReader(resBytes);
                        int scount = br.readInt();
                        if (scount > 0) {
                            br.readShort();
                            orderId = br.readPrefixedString();

                            LogHelper.logInfo("Orders Status : ", orderId);
                        }
                    }

                }


            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // Called exactly once per task on every path, including exceptions and tampering. The
            // third argument is always an empty string.
            callback.onOrderResult(orderId, description, orderRefernce, order);
        }
    }
}
