/*
 * Runs one sort request on a background thread and turns the reply into a list of ExchangeVersion
 * records for a listener, while a progress dialog is shown. A caller sets the listener, fills
 * requestParams through buildRequest, then calls startSort with the payload. doInBackground sends
 * both through ApiClient, and onPostExecute, back on the main thread, either maps a marker reply
 * to an error or decodes the Base64 payload, reversing it when order is 1. The class also exposes
 * comparators that callers can use to sort QuoteHolder and QuoteData lists by name, exchange,
 * value, price, rate, quantity, spread or percent change, in either direction.
 */
package app.sorting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.enums.ExchangeSegment;

import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.ApiClient;
import app.util.LogHelper;

import app.codec.ByteReader;

import app.model4.ExchangeVersion;

import app.quote3.QuoteData;

import app.service.AppHelper2;

import quote2.QuoteHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OrderSortTask extends AsyncTask<Void, Void, String> {
    public static boolean debugEnabled;
    /**
     * Set only by buildRequest and read by doInBackground, so buildRequest has to run before
     * startSort.
     */
    LinkedHashMap<String, Object> requestParams;
    /**
     * Filled once by onPostExecute and handed to the listener as this same list object. An
     * AsyncTask can execute only once, so the list is never refilled.
     */
    private final ArrayList<ExchangeVersion> orders = new ArrayList<>();
    String requestData = "";
    private final String logTag = this.getClass().getSimpleName();
    Context context;
    public ProgressDialog progressDialog;
    private SortListener listener = null;
    /**
     * A value of 1 makes onPostExecute reverse the decoded list. The value is also passed back to
     * the listener unchanged.
     */
    byte order;

    public interface SortListener {
        void onSortResult(ArrayList<ExchangeVersion> orders, byte order);

        void onSortError(String errorMessage);
    }

    public OrderSortTask(Context context, byte order) {
        this.context = context;
        this.order = order;
    }

    /**
     * Replaces any dialog already held in the field. Being cancelable lets the user close it with
     * back, while the request itself keeps running.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(context, AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(context.getString(R.string.sorting_progress_dialog));
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting on the
     * default serial executor. A second call on the same instance throws IllegalStateException, as
     * AsyncTask allows one execution.
     */
    public void startSort(String requestData) {
        this.requestData = requestData;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The dialog's window may already be gone, for example if the activity has finished, so any
     * failure here is logged rather than thrown.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Runs off the main thread, and its return value is the reply string that onPostExecute
     * interprets. The code 3005 and the false flag are passed to ApiClient unchanged.
     */
    @Override
    protected String doInBackground(Void... urls) {
        ApiClient client = new ApiClient();
        return client.sendSimpleRequest(requestData, 3005, requestParams, false);
    }



    /**
     * The LinkedHashMap keeps insertion order, so the parameters go out as reqDigits, digits,
     * topPriority, sortColumn, scripCodes, with topPriority ahead of sortColumn unlike the
     * argument order. The returned map is the same object the request uses.
     */
    public HashMap<String, Object> buildRequest(long reqDigits, int digits, short sortColumn, short topPriority, byte[] scripCodes){
        requestParams = new LinkedHashMap<>();
        requestParams.put("reqDigits", reqDigits);
        requestParams.put("digits", digits);
        requestParams.put("topPriority", topPriority);
        requestParams.put("sortColumn", sortColumn);
        requestParams.put("scripCodes", scripCodes);
        return requestParams;
    }

    /**
     * Empty and connection_timeout replies give the listener an empty message, while
     * session_expired and aes_expired pass their marker through so the listener can tell those two
     * apart.
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        if (TextUtils.isEmpty(response)) {
            if (listener != null) {
                listener.onSortError("");
                dismissProgressDialog();
            }
        } else if (response.equals("connection_timeout")) {
            if (listener != null) {
                listener.onSortError("");
                dismissProgressDialog();
            }
        } else if (response.equals("session_expired")) {
            if (listener != null) {
                listener.onSortError("session_expired");
                dismissProgressDialog();
            }
        } else if (response.equals("aes_expired")) {
            if (listener != null) {
                listener.onSortError("aes_expired");
                dismissProgressDialog();
            }
        } else {
            try {
                // The reply is JSON whose resData holds Base64 bytes. Those bytes are an int count
                // followed, for each record, by a short that is read and dropped and then an
                // ExchangeVersion that reads its own fields. Each step must consume exactly its
                // bytes, or every later record is misread.
                JSONObject jsonObject = new JSONObject(response);
                String resData = jsonObject.getString("resData");
                byte[] data = Base64.decode(resData, Base64.DEFAULT);

                // An empty payload delivers neither a result nor an error. The finally block still
                // closes the dialog.
                if (data.length > 0) {

                    ByteReader buffer = new ByteReader(data);

                    int noOfScrips = buffer.readInt();

                    for (int i = 0; i < noOfScrips; i++) {
                        buffer.readShort();
                        ExchangeVersion modelBO = new ExchangeVersion(buffer);
                        orders.add(modelBO);
                    }

                    if (listener != null) {
                        // With order 1, a decoded [A, B, C] reaches the listener as [C, B, A].
                        // Without a listener, neither the reversal nor the delivery takes place.
                        if (order == 1) {
                            Collections.reverse(orders);
                        }
                        LogHelper.logError(logTag, "sorted order list size<<" + orders.size());
                        listener.onSortResult(orders, order);
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                new ErrorReporter(context).logException("onPostExecute", "Error", ex, "FetchDataSortingPost");
                if (listener != null) {
                    listener.onSortError("");
                }
            } finally {
                dismissProgressDialog();
            }
        }
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new dialog on every call. Show can fail when the window token is no longer valid,
     * and such failures are only logged.
     */
    public void showProgressDialog() {
        createProgressDialog();
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException | IllegalArgumentException | IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * If no dialog is showing, a fresh one is built and shown. So a dialog already shown through
     * showProgressDialog before startSort is kept as it is.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog == null) {
            createProgressDialog();
        }
        if (!progressDialog.isShowing()) {
            createProgressDialog();
            progressDialog.show();
        }
    }

    /**
     * Builds a sort key for each item. A CASH scrip gives its upper-case code, a FUT gives code
     * plus expiryTime, and any other scrip gives code, expiryTime, option type value and
     * strikePrice, separated by spaces. If building a key throws, the exception is logged and any
     * key not yet built stays "", which sorts first.
     */
    public Comparator<QuoteHolder> scripNameAscComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            String scrip1 = "";
            String scrip2 = "";
            try {
                if (quoteHolder1.scrip.getPriceData() == ExchangeSegment.CASH)
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US);
                else
                if (((DerivativesScripInfo)quoteHolder1.scrip).optionType.getValue() == OptionType.FUT.getValue())
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US) + " " + ((DerivativesScripInfo)quoteHolder1.scrip).expiryTime;
                else
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US)+
                            " " + ((DerivativesScripInfo)quoteHolder1.scrip).expiryTime+
                            " " +((DerivativesScripInfo)quoteHolder1.scrip).optionType.getValue()+
                            " " +((DerivativesScripInfo)quoteHolder1.scrip).strikePrice;
                if (quoteHolder2.scrip.getPriceData() == ExchangeSegment.CASH)
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US);
                else if (((DerivativesScripInfo)quoteHolder2.scrip).optionType.getValue() == OptionType.FUT.getValue())
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US) + " " + ((DerivativesScripInfo)quoteHolder2.scrip).expiryTime;
                else
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US)+
                            " " + ((DerivativesScripInfo)quoteHolder2.scrip).expiryTime+
                            " " +((DerivativesScripInfo)quoteHolder2.scrip).optionType.getValue()+
                            " " + ((DerivativesScripInfo)quoteHolder2.scrip).strikePrice;
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            // Keys that are equal ignoring case count as equal; otherwise the trimmed keys are
            // compared case-sensitively.
            return scrip1.equalsIgnoreCase(scrip2) ? 0 : (scrip1.trim().compareTo(scrip2.trim()));
        }
    };

    /**
     * Builds the same keys as scripNameAscComparator but compares them with the arguments swapped,
     * and without trimming.
     */
    public Comparator<QuoteHolder> scripNameDescComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            String scrip1 = "";
            String scrip2 = "";
            try {
                if (quoteHolder1.scrip.getPriceData() == ExchangeSegment.CASH)
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US);
                else
                if (((DerivativesScripInfo)quoteHolder1.scrip).optionType.getValue() == OptionType.FUT.getValue())
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US) + " " + ((DerivativesScripInfo)quoteHolder1.scrip).expiryTime;
                else
                    scrip1 = quoteHolder1.scrip.getScripCode().toUpperCase(Locale.US)+
                            " " + ((DerivativesScripInfo)quoteHolder1.scrip).expiryTime+
                            " " +((DerivativesScripInfo)quoteHolder1.scrip).optionType.getValue()+
                            " " + ((DerivativesScripInfo)quoteHolder1.scrip).strikePrice;
                if (quoteHolder2.scrip.getPriceData() == ExchangeSegment.CASH)
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US);
                else if (((DerivativesScripInfo)quoteHolder2.scrip).optionType.getValue() == OptionType.FUT.getValue())
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US) + " " + ((DerivativesScripInfo)quoteHolder2.scrip).expiryTime;
                else
                    scrip2 = quoteHolder2.scrip.getScripCode().toUpperCase(Locale.US) +
                            " " + ((DerivativesScripInfo)quoteHolder2.scrip).expiryTime +
                            " " +((DerivativesScripInfo)quoteHolder2.scrip).optionType.getValue()+
                            " " +((DerivativesScripInfo)quoteHolder2.scrip).strikePrice;
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return scrip2.equalsIgnoreCase(scrip1) ? 0 : (scrip2.compareTo(scrip1));
        }
    };

    /**
     * Compares enum names as text, so the order is alphabetical, not the enum's declaration order.
     */
    public Comparator<QuoteHolder> exchangeAscComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            String s1 = quoteHolder1.scrip.getExchange().name();
            String s2 = quoteHolder2.scrip.getExchange().name();
            return (s1.compareTo(s2));
        }
    };

    /**
     * Swaps the two arguments to reverse the ascending exchange order.
     */
    public Comparator<QuoteHolder> exchangeDescComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            String s1 = quoteHolder2.scrip.getExchange().name();
            String s2 = quoteHolder1.scrip.getExchange().name();
            return (s1.compareTo(s2));
        }
    };

    /**
     * Sorts by amount times key. For example, amount 10 with key 2.5 sorts as 25.0.
     */
    public Comparator<QuoteHolder> valueAscComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            Float s1 = quoteHolder1.quote.getAmount() * quoteHolder1.quote.getKey();
            Float s2 = quoteHolder2.quote.getAmount() * quoteHolder2.quote.getKey();
            return (s1.compareTo(s2));
        }
    };

    /**
     * The same product as valueAscComparator, compared with the arguments swapped.
     */
    public Comparator<QuoteHolder> valueDescComparator = new Comparator<QuoteHolder>() {
        @Override
        public int compare(QuoteHolder quoteHolder1, QuoteHolder quoteHolder2) {
            Float s1 = quoteHolder1.quote.getAmount() * quoteHolder1.quote.getKey();
            Float s2 = quoteHolder2.quote.getAmount() * quoteHolder2.quote.getKey();
            return (s2.compareTo(s1));
        }
    };

    /**
     * Prices are strings parsed on every comparison. A null or non-numeric price throws out of the
     * sort, and Float.compareTo places NaN after every number.
     */
    public Comparator<QuoteData> priceAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getPrice());
            Float s2 = Float.parseFloat(quoteHolder2.getPrice());
            return (s1.compareTo(s2));
        }
    };

    /**
     * The same parsing as priceAscComparator, with the result reversed.
     */
    public Comparator<QuoteData> priceDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getPrice());
            Float s2 = Float.parseFloat(quoteHolder2.getPrice());
            return (s2.compareTo(s1));
        }
    };

    /**
     * Works like priceAscComparator but on getAltPrice.
     */
    public Comparator<QuoteData> altPriceAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getAltPrice());
            Float s2 = Float.parseFloat(quoteHolder2.getAltPrice());
            return (s1.compareTo(s2));
        }
    };

    /**
     * Descending order of the parsed getAltPrice value.
     */
    public Comparator<QuoteData> altPriceDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getAltPrice());
            Float s2 = Float.parseFloat(quoteHolder2.getAltPrice());
            return (s2.compareTo(s1));
        }
    };

    /**
     * Ascending order of the parsed getRate value. An unparseable rate throws out of the sort.
     */
    public Comparator<QuoteData> rateAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getRate());
            Float s2 = Float.parseFloat(quoteHolder2.getRate());
            return (s1.compareTo(s2));
        }
    };

    /**
     * Descending order of the parsed getRate value.
     */
    public Comparator<QuoteData> rateDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getRate());
            Float s2 = Float.parseFloat(quoteHolder2.getRate());
            return (s2.compareTo(s1));
        }
    };

    /**
     * Quantities are parsed as floats, so "10" and "10.0" compare as equal.
     */
    public Comparator<QuoteData> quantityAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getQuantity());
            Float s2 = Float.parseFloat(quoteHolder2.getQuantity());
            return (s1.compareTo(s2));
        }
    };

    /**
     * Descending order of the parsed quantity.
     */
    public Comparator<QuoteData> quantityDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = Float.parseFloat(quoteHolder1.getQuantity());
            Float s2 = Float.parseFloat(quoteHolder2.getQuantity());
            return (s2.compareTo(s1));
        }
    };

    /**
     * Sorts by current price minus base price. For example, current 105 with base 100 sorts as
     * 5.0, and 95 with base 100 as -5.0.
     */
    public Comparator<QuoteData> spreadAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = (Float.parseFloat(quoteHolder1.getCurrentPrice()) - Float.parseFloat(quoteHolder1.getBasePrice()));
            Float s2 = (Float.parseFloat(quoteHolder2.getCurrentPrice()) - Float.parseFloat(quoteHolder2.getBasePrice()));
            return (s1.compareTo(s2));
        }
    };

    /**
     * The same difference as spreadAscComparator, compared with the arguments swapped.
     */
    public Comparator<QuoteData> spreadDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = (Float.parseFloat(quoteHolder1.getCurrentPrice()) - Float.parseFloat(quoteHolder1.getBasePrice()));
            Float s2 = (Float.parseFloat(quoteHolder2.getCurrentPrice()) - Float.parseFloat(quoteHolder2.getBasePrice()));
            return (s2.compareTo(s1));
        }
    };

    /**
     * Sorts by (current - base) / base * 100. For example, current 105 with base 100 gives 5.0. A
     * base of 0 yields Infinity or NaN rather than an exception, and Float.compareTo puts NaN
     * last.
     */
    public Comparator<QuoteData> changePercentAscComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = (((Float.parseFloat(quoteHolder1.getCurrentPrice()) - Float.parseFloat(quoteHolder1.getBasePrice())) / Float.parseFloat(quoteHolder1.getBasePrice())) * 100);
            Float s2 = (((Float.parseFloat(quoteHolder2.getCurrentPrice()) - Float.parseFloat(quoteHolder2.getBasePrice())) / Float.parseFloat(quoteHolder2.getBasePrice())) * 100);
            return (s1.compareTo(s2));
        }
    };

    /**
     * The same percentage as changePercentAscComparator, ordered from highest to lowest.
     */
    public Comparator<QuoteData> changePercentDescComparator = new Comparator<QuoteData>() {
        @Override
        public int compare(QuoteData quoteHolder1, QuoteData quoteHolder2) {
            Float s1 = (((Float.parseFloat(quoteHolder1.getCurrentPrice()) - Float.parseFloat(quoteHolder1.getBasePrice())) / Float.parseFloat(quoteHolder1.getBasePrice())) * 100);
            Float s2 = (((Float.parseFloat(quoteHolder2.getCurrentPrice()) - Float.parseFloat(quoteHolder2.getBasePrice())) / Float.parseFloat(quoteHolder2.getBasePrice())) * 100);
            return (s2.compareTo(s1));
        }
    };
}
