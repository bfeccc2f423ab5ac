/*
 * Shows a dialog listing index status rows and keeps them fresh while it is open. showDialog
 * builds the dialog, seeds placeholder entries when nothing was saved, attaches the adapter and
 * calls refresh, which starts a Handler loop. Each tick that finds IndexFetchTask.fetching clear
 * sets it, books the next tick a second later and starts a type-4 fetch whose result refills the
 * shared indexes list in place. Dismissing removes pending ticks and saves the list to shared
 * preferences, where the constructor reads it next time. With no network an alert is shown and
 * polling stops.
 */
package app.marketstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.bytes.ShortPair;
import app.codec.AppConfig;
import app.master2.ScripRepository;
import app.resources2.LayoutRes;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;

import broadcast.LocalBroadcastHelper;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.androidsharemobile.Indices.Model.IndexData;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

public class MarketStatusDialog {


    /**
     * Set in showDialog; the fetch callback notifies it only when it exists.
     */
    MarketStatusAdapter adapter;
    Context context;
    public Dialog dialog;
    /**
     * One list object shared by the adapter, the fetch callback and the saved state; after
     * showDialog it is refilled in place, never replaced, so the adapter keeps seeing it.
     */
    ArrayList<IndexData> indexes = new ArrayList<>();
    /**
     * Created in showDialog, so refresh and stopRefresh must not run before showDialog.
     */
    private Handler handler;

    /**
     * The request path names more segments when AppConfig.isCommodityEnabled is true.
     */
    private String statusUrl = AppConfig.isCommodityEnabled ? "https://mobile.broker.example/mobtiger/service/marketInfo/getStatus/NC,BC,NF,BF,RN,MX/1" : "https://mobile.broker.example/mobtiger/service/marketInfo/getStatus/NC,BC,NF,RN/1";
    public MarketStatusDialog(Context context){
        this.context = context;
        // Loads the list saved by the dismiss listener of an earlier dialog.
        indexes = SharedPrefsGeneric.getInstance(context).getMarketStatusData();
    }


    private void fetchStatus(){
        if(NetworkUtils.isNetworkConnected(context)) {
            IndexFetchTask fetchTask = new IndexFetchTask(4, context);
            fetchTask.setListener(new IndexFetchTask.ResultListener() {
                @Override
                public void onIndexDataLoaded(ArrayList<IndexData> indexData) {

                    // Clear then addAll keeps the same list object the adapter holds.
                    indexes.clear();
                    indexes.addAll(indexData);

                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }

                // Empty because a type-4 task never calls this.
                @Override
                public void onRecordsLoaded(ArrayList<ShortPair> records) {

                }

                // Failures are ignored; fetching is already cleared, so the next tick simply
                // fetches again.
                @Override
                public void onFailed(boolean onDialog) {

                }
            });

            fetchTask.fetch(statusUrl);
        }else {
            // Offline: shows an alert, removes the tick just booked and clears the flag that tick
            // set, so a later refresh starts cleanly.
            showNoInternetDialog();
            stopRefresh();
            IndexFetchTask.fetching = false;
        }
    }

    public void refresh(){
        // Removes any pending tick and forces the flag clear, so the first tick fetches at once
        // even if an older request is still running.
        stopRefresh();
        IndexFetchTask.fetching = false;
        refreshTask.run();
    }

    // Polls once a second, waiting while a previous request is still running.
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A busy flag means a re-check in 100 ms. Otherwise the tick claims the flag and books
            // the next tick before fetching. A request started at 0 that takes 1250 ms makes the
            // ticks at 1000, 1100 and 1200 ms wait and the one at 1300 ms fetch.
            if(!IndexFetchTask.fetching) {
                IndexFetchTask.fetching = true;
                handler.postDelayed(refreshTask, 1000L);
                fetchStatus();
            }else{
                handler.postDelayed(refreshTask, 100);
            }
        }
    };

    /**
     * Removes only pending posts of refreshTask; a request already running still completes and
     * updates the list.
     */
    public void stopRefresh(){
        handler.removeCallbacks(refreshTask);
    }

    public void showDialog(Activity activity) {
        try {

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_market_status);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            String title = context.getResources().getString(StringResources.menu_market_status);
            StringBuilder builder = new StringBuilder();
            // Lowercases the title and puts a no-break space between characters, so "Ab" becomes
            // "a", a no-break space, then "b", with none after the last character.
            for(int i = 0, l = title.length(); i < l; i++){
                builder.append((""+title.charAt(i)).toLowerCase());
                if(i+1 < l)
                    builder.append("\u00A0");
            }
            TextView titleTextView = (TextView) dialog.findViewById(ViewIds.textview_title);
            titleTextView.setText(builder.toString());

            ListView listView = (ListView) dialog.findViewById(ViewIds.listview_market_status);
            ImageView closeButton = (ImageView) dialog.findViewById(ViewIds.btn_close);

            // With no saved data, fills placeholder rows built from a short code and a name; the
            // sixth is added only with commodity enabled. Fetched data later replaces them.
            if(indexes.size() <= 0){
                IndexData nse = new IndexData((short) 11,"NIFTY");
                IndexData bse = new IndexData((short) 21,"SENSEX");
                IndexData nseF = new IndexData((short) 12,"NIFTY FUTURE");
                IndexData bseF = new IndexData((short) 22,"SENSEX FUTURE");
                IndexData usdInr = new IndexData((short) 13,"USDINR");


                indexes.add(nse);
                indexes.add(bse);
                indexes.add(nseF);
                indexes.add(bseF);
                indexes.add(usdInr);
                
                if (AppConfig.isCommodityEnabled) {
                    IndexData mcx = new IndexData((short) 32, "MCX");
                    indexes.add(mcx);
                }
            }

            adapter = new MarketStatusAdapter(context, indexes);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Only with commodity enabled does a tap act: it finishes every activity in
                    // the base activity's list except the first, resolves the row to a scrip and
                    // broadcasts it; otherwise the tap just dismisses.
                    if (AppConfig.isCommodityEnabled) {
                        for (int i = 1; i < ((BaseActivity) activity).activities.size(); i++) {
                            ((BaseActivity) activity).activities.get(i).finish();
                        }
                        try {
                            IScrip iScrip = null;
                            IndexData idxData = indexes.get(position);
                            // Futures-type exchanges are searched by name with the FUT option type
                            // and the first match taken; other exchanges resolve directly by
                            // exchange and trimmed name. An empty result throws, which is caught
                            // and logged, so no broadcast goes out.
                            if (idxData.exchange == Exchanges.NF.getValue()) {
                                ArrayList<IScrip> futures = ScripRepository.getInstance().getScrips(context, idxData.exchange, "NIFTY", 0, (short) OptionType.FUT.getValue(), -1, 0, false);
                                iScrip = futures.get(0);
                            } else if (idxData.exchange == Exchanges.BF.getValue()) {
                                ArrayList<IScrip> futures = ScripRepository.getInstance().getScrips(context, idxData.exchange, "SENSEX", 0, (short) OptionType.FUT.getValue(), -1, 0, false);
                                iScrip = futures.get(0);
                            } else if(idxData.exchange == Exchanges.RN.getValue()){
                                ArrayList<IScrip> futures = ScripRepository.getInstance().getScrips(context, idxData.exchange, idxData.name.trim(), 0, (short) OptionType.FUT.getValue(), -1, 0, false);
                                iScrip = futures.get(0);
                            }
                            else {
                                iScrip = ScripRepository.getInstance().resolveScrip(context, indexes.get(position).exchange, idxData.name.trim());
                            }


                            // Sent to local receivers of the "priceAlertReceiver" action with the
                            // scrip and a flag marking the market-status source.
                            Intent priceAlert = new Intent();
                            priceAlert.setAction("priceAlertReceiver");
                            priceAlert.putExtra("iScripObject", iScrip);
                            priceAlert.putExtra("isFromMarketStatus", true);
                            LocalBroadcastHelper.getInstance(context).sendBroadcast(priceAlert);

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                    // Runs on every tap, so the dismiss listener stops polling and saves the list.
                    dialog.dismiss();
                }
            });

            // Must exist before refresh below posts to it; it uses the looper of the thread
            // calling showDialog.
            handler = new Handler();
            // Reapplies the 320 to 480 width bounds on each layout pass of the dialog window.
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            AppConfig.getInstance().setDialogWidth(320, 480, window, context);
                        }
                    });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRefresh();
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        // Each dismissal, whether by the close button, a row tap or cancelling,
                        // stops polling, clears the shown flag and saves the current list for the
                        // next dialog.
                        stopRefresh();
                        AppConfig.getInstance().marketStatusShown = false;
                        SharedPrefsGeneric.getInstance(context).saveMarketStatus(indexes);
                    }catch (NullPointerException | IllegalStateException e){
                        ExceptionLogger.logException(e);
                    }catch (Exception e){
                        ExceptionLogger.logException(e);
                    }
                }
            });

            // Polling starts before show, so the first fetch is under way when the dialog appears.
            refresh();

            dialog.show();
            AppConfig.getInstance().applyDialogStyle(dialog);

        }catch (NullPointerException | IllegalStateException | Resources.NotFoundException | IndexOutOfBoundsException e){
            // Any setup failure is only logged, and the dialog may then not appear.
            ExceptionLogger.logException(e);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A separate alert with the no-network message; OK cancels it, and nothing here restarts
     * polling.
     */
    public void showNoInternetDialog(){
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialog_no_internet);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Window window = dialog.getWindow();
                            AppConfig.getInstance().setDialogWidth(320, 480, window, context);
                        }
                    });


            TextView titleText = (TextView) dialog.findViewById(ViewIds.titleTextView);
            TextView msgText = (TextView) dialog.findViewById(ViewIds.msgTextView);
            TextView okBtn = (TextView) dialog.findViewById(ViewIds.okBtn);

            titleText.setText("Alert");
            msgText.setText(context.getResources().getString(StringResources.noNetworkMessage));
            okBtn.setText("OK");

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();

        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

}
