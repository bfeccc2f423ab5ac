/*
 * Supplies the rows of an app widget's list through Android's RemoteViewsFactory. onDataSetChanged
 * reloads the scrips stored for this widget id from SharedPrefs into the scrips list. The host
 * then calls getCount and getViewAt to build one row per entry. Theme and opacity are cached in
 * the WidgetUpdater singleton, where -1 means not loaded yet; getViewAt fills them in on first
 * use, so every row of every widget shares one theme until the cache is reset. Errors in loading
 * or binding are logged, and the list or row is left empty rather than propagating.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zenmera.androidsharemobile.Global.AppWidget.model.WidgetScripModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.util.ArrayList;
import java.util.Locale;

public class  WidgetDataFactory implements RemoteViewsService.RemoteViewsFactory {

    public final ArrayList<WidgetScripModel> scrips = new ArrayList<>();
    Context context;
    public final int appWidgetId;

    public WidgetDataFactory(Context context, Intent intent) {
        this.context = context;
        // When the intent carries no widget id, 0 is used, and the stored scrips are then looked
        // up under id 0.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Clearing here drops the copied rows when the host tears the factory down;
        // onDataSetChanged fills the list again on the next load.
        scrips.clear();
    }

    @Override
    public int getCount() {
        if (scrips == null)
            return 0;
        else
            return scrips.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // A fresh row is built even for an out-of-range position, so the host always gets a view,
        // left blank when the guard below fails.
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.row_appwidget);

        try {
            if (getCount() > position) {

                WidgetScripModel listRow = scrips.get(position);
                row.setTextViewText(R.id.scripSymbol, listRow.symbol);
                row.setTextViewText(R.id.scripOptPriceExchange, listRow.optionInfo + " " + Exchanges.getExchangeString(listRow.exchange, false));
                // Matches the quote classes' rule: an exchange value ending in digit 3 shows the
                // LTP with four decimals, and any other shows two.
                if (listRow.exchange % 10 == 3) {
                    row.setTextViewText(R.id.scripLtp, String.format(Locale.US, "%.4f", listRow.ltp));
                } else
                    row.setTextViewText(R.id.scripLtp, String.format(Locale.US, "%.2f", listRow.ltp));

                // A null change means no change has been received, so both change fields show
                // "N/A" rather than the text "null".
                if (listRow.change == null) {
                    row.setTextViewText(R.id.changeValue, "N/A");
                    row.setTextViewText(R.id.changePer, "N/A");
                } else {
                    row.setTextViewText(R.id.changeValue, listRow.change + "");
                    row.setTextViewText(R.id.changePer, listRow.changePercent + "");
                }
                // This fill-in intent is merged by the platform with the list's pending-intent
                // template, so a tap reports this row's scrip code and exchange through the shared
                // action.
                Intent onItemClickIntent = new Intent();
                onItemClickIntent.putExtra("fromwidget", "1");
                onItemClickIntent.putExtra("scripCode", listRow.scripCode);
                onItemClickIntent.putExtra("exchange", listRow.exchange);
                onItemClickIntent.setAction("sk_widget_listclick_action");
                row.setOnClickFillInIntent(R.id.scripRow, onItemClickIntent);

                // Lazy load into the shared singleton: the widget theme preference is used, and
                // the app theme is used only when that preference is also -1.
                if (WidgetUpdater.getInstance().theme == -1) {
                    WidgetUpdater.getInstance().theme = SharedPrefs.getInstance(context).getWidgetTheme();
                    if (WidgetUpdater.getInstance().theme == -1)
                        WidgetUpdater.getInstance().theme = SharedPrefsGeneric.getInstance(context).getAppTheme();
                }
                // The stored level is read first and then converted in place to an alpha value;
                // computeOpacity relies on that order because it reads the opacity field as a
                // level.
                if (WidgetUpdater.getInstance().opacity == -1) {
                    WidgetUpdater.getInstance().opacity = SharedPrefs.getInstance(context).getWidgetOpacity();
                    WidgetUpdater.getInstance().opacity = WidgetUpdater.getInstance().computeOpacity();
                }

                // Theme 1 gets white text, grey secondary text and a white divider at alpha 30 of
                // 255; any other theme value gets black and dark-grey text with a grey divider.
                if (WidgetUpdater.getInstance().theme == 1) {
                    int whiteColor = ContextCompat.getColor(context, R.color.whiteColor);
                    int greyChateau = ContextCompat.getColor(context, R.color.greyChateau);

                    row.setTextColor(R.id.scripSymbol, whiteColor);
                    row.setTextColor(R.id.scripOptPriceExchange, greyChateau);
                    row.setTextColor(R.id.scripLtp, whiteColor);
                    int whiteCol = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.whiteColor), 30);
                    row.setInt(R.id.divider, "setBackgroundColor", whiteCol);

                    // A changeColor of 0 means the row has no change color, so the theme's main
                    // text color is used instead.
                    if (listRow.changeColor == 0) {
                        row.setTextColor(R.id.changeValue, whiteColor);
                        row.setTextColor(R.id.changePer, whiteColor);
                    } else {
                        row.setTextColor(R.id.changeValue, listRow.changeColor);
                        row.setTextColor(R.id.changePer, listRow.changeColor);
                    }
                } else {
                    int blackColor = ContextCompat.getColor(context, com.cynolin.uao.R.color.black);
                    int darkgray = ContextCompat.getColor(context, R.color.darkGray);

                    row.setTextColor(R.id.scripLtp, blackColor);
                    row.setTextColor(R.id.scripSymbol, blackColor);
                    row.setTextColor(R.id.scripOptPriceExchange, darkgray);
                    int col = ContextCompat.getColor(context, R.color.gray3);
                    row.setInt(R.id.divider, "setBackgroundColor", col);

                    if (listRow.changeColor == 0) {
                        row.setTextColor(R.id.changeValue, blackColor);
                        row.setTextColor(R.id.changePer, blackColor);
                    } else {
                        row.setTextColor(R.id.changeValue, listRow.changeColor);
                        row.setTextColor(R.id.changePer, listRow.changeColor);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return row;
    }


    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the platform show its default loading view while rows are built.
        return null;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions and are reported as stable, so an id follows the slot rather than the
        // scrip.
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public void onDataSetChanged() {
        LogHelper.logError("job", "widgetDataProvider onDataSetChanged called");
        try {
            // The list is cleared before reloading, so a missing entry or a failed read leaves the
            // widget empty instead of showing old rows.
            scrips.clear();
            if (SharedPrefs.getInstance(context).hasWidgetScrips(appWidgetId)) {
                // A stored list with fewer than two entries makes subList throw; the catch below
                // logs it and the list stays empty.
                ArrayList<WidgetScripModel> scripsList = SharedPrefs.getInstance(context).getWidgetById(appWidgetId).scrips;
                // The first two entries are skipped
                scrips.addAll(scripsList.subList(2, scripsList.size()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
