/*
 * Drives a chart search screen whose list shows recent scrips, the user's watchlists, one
 * watchlist's contents or typed search results, all held in the shared scrips list that
 * ScripAdapter renders. onCreateView inflates the layout, binds the views and builds the lists,
 * and it must run before any handler fires, since every handler reads these fields. Typing
 * replaces scrips with repository search results, clearing the text restores the watchlist
 * headers, and tapping a header loads that watchlist's scrips. Tapping a scrip resolves it through
 * ScripRepository, moves it to the front of the persisted recent list, and reports it to the
 * ChartSearchListener with a name taken from the heading or the search text.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.ViewUtils2;

import app.master2.ScripRepository;
import app.service.AppHelper2;
import quote2.ScripLimit;
import market.OrderRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChartSearchFragment extends Fragment implements TextWatcher, View.OnClickListener
{

    /**
     * Popup whose item clicks load a watchlist's scrips; it is created in setupAdapters, so it is
     * null until onCreateView has run.
     */
    ListPopupWindow watchlistPopup;
    ScripAdapter adapter = null;
    ArrayList<String> scripNames = new ArrayList<>();
    DelayAutoCompleteTextView searchEditText;
    CustomTextView headingText;
    ListView suggestionList;
    /**
     * Scrip resolved on the last row tap and passed to the listener; it starts as an empty
     * CashScripInfo placeholder.
     */
    IScrip selectedScrip;
    private ImageView micButton;
    /**
     * Rows shown by ScripAdapter. Handlers either change this list in place or, for search,
     * replace the reference; the adapter reads the current field on each call, so both ways work.
     */
    private List<OrderRecord> scrips;
    /**
     * Kept in the same order as defaultScrips, so a header row's position doubles as an index into
     * this list.
     */
    private ArrayList<ScripLimit> watchlists;
    private LinearLayout searchDrawer;
    /**
     * Header rows, one per watchlist, flagged active so that a row tap opens the watchlist instead
     * of a chart.
     */
    private ArrayList<OrderRecord> defaultScrips;
    private ChartSearchListener listener;
    private View rootView;
    private int selectedIndex = 0;
    private int maxSearchResults = 200;
    /**
     * Request code matched in onActivityResult to recognise the voice search reply.
     */
    private final int SPEECH_REQUEST_CODE = 100;

    /**
     * Most recently opened scrips, newest first, capped at MAX_RECENT_SCRIPS and persisted through
     * SharedPrefs.
     */
    public ArrayList<OrderRecord> recentScrips = new ArrayList<>();
    private static int MAX_RECENT_SCRIPS = 5;

    public void setListener(ChartSearchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Order matters: bindViews needs rootView, and setupAdapters needs the bound list view.
        rootView = inflater.inflate(R.layout.chart_search_layout, container, false);

        bindViews();
        setupAdapters();

        suggestionList.setOnItemClickListener((parent, view, position, id) -> {

            // Rows with active false are scrips and open a chart; header rows, and any tap while
            // no listener is set, load the watchlist at this position instead.
            if ((listener != null) && (!scrips.get(position).active))
            {
                // The row's orderId and price are the two keys getScripInfo2 uses to find the
                // scrip.
                selectedScrip = ScripRepository.getInstance().getScripInfo2(getContext(), scrips.get(position).getOrderId(), scrips.get(position).getPrice());
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                // The recent list is saved before the listener is told, so the persisted order
                // already includes this pick.
                updateRecentScrips(position);
                openSelectedScrip();
                listener.onSearchClosed();
            }
            else
            {
                showMarketWatchListScrips(position);
            }
        });

        watchlistPopup.setOnItemClickListener((parent, view, position, id) -> {

            List<OrderRecord> menuOptions = new ArrayList<>();
            // Position 0 has no fixed watchlist; it is resolved below from the last visited market
            // watch saved in SharedPrefsGeneric.
            ScripLimit marketWatch = position == 0 ? null : watchlists.get(position);

            if (position == 0){

                String lastVisitedScrip = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", false);
                if (!lastVisitedScrip.isEmpty()) {
                    // The saved value is read as symbol:rest, and only the symbol part is matched
                    // against watchlist symbols, ignoring case.
                    String symbol = lastVisitedScrip.split(":")[0];
                    for (int i = 0; i < watchlists.size(); i++){
                        if (watchlists.get(i).getSymbol().equalsIgnoreCase(symbol)) {
                            marketWatch = watchlists.get(i);
                            break;
                        }
                    }
                    // When nothing matches, or nothing was saved, a fixed fallback exchange code
                    // and symbol are used.
                    if (marketWatch == null){
                        marketWatch = new ScripLimit();
                        marketWatch.setExchangeCode((short) 11);
                        marketWatch.setSymbol("NIFTY");
                    }
                }else{
                    marketWatch = new ScripLimit();
                    marketWatch.setExchangeCode((short) 11);
                    marketWatch.setSymbol("NIFTY");
                }
            }

            // A non-zero exchange code means a list fetched from the repository by exchange and
            // symbol; zero means a user watchlist whose members are encoded in its series string.
            if (marketWatch.getExchangeCode() != 0) {

                ArrayList<IScrip> indexList = ScripRepository.getInstance().getMarketWatchList(getContext(), marketWatch.getExchangeCode(), marketWatch.getSymbol());

                OrderRecord first = new OrderRecord();
                first.setOrderType(marketWatch.getSymbol());

                // Each entry follows the same key layout as other scrip rows: quantity in price,
                // exchange value in orderId, and the scrip code as the shown name.
                for (int i = 0; i < indexList.size(); i++) {
                    OrderRecord temp = new OrderRecord();
                    temp.setPrice(indexList.get(i).getQuantity());
                    temp.setOrderType(indexList.get(i).getScripCode());
                    temp.setOrderId(indexList.get(i).getExchange().getValue());
                    menuOptions.add(temp);
                }
            } else {
                OrderRecord first = new OrderRecord();
                first.setOrderType(marketWatch.getSymbol());
                String series = marketWatch.getSeries();
                // Series entries are comma separated, and each holds a two-digit number followed
                // by another number; for example 12345 gives 12 and 345. Entries where either
                // number is zero are skipped.
                if (!marketWatch.getSeries().equalsIgnoreCase("")) {
                    if (series.contains(",")) {
                        String[] tokens = series.split(",");
                        for (int i = 0; i < tokens.length; i++) {
                            int nce = Integer.parseInt(tokens[i].substring(0, 2));
                            int tok = Integer.parseInt(tokens[i].substring(2));
                            if (nce != 0 && tok != 0) {
                                OrderRecord watchlistScrip = new OrderRecord();
                                IScrip scripInfo1 = ScripRepository.getInstance().getScripInfo2(getContext(), nce, tok);
                                watchlistScrip.setOrderType(scripInfo1.getScripCode());
                                watchlistScrip.setPrice(tok);
                                watchlistScrip.setOrderId(nce);
                                menuOptions.add(watchlistScrip);
                            }
                        }
                    } else {
                        int nce = Integer.parseInt(series.substring(0, 2));
                        int tok = Integer.parseInt(series.substring(2));
                        if (nce != 0 && tok != 0) {
                            OrderRecord watchlistScrip = new OrderRecord();
                            IScrip scripInfo1 = ScripRepository.getInstance().getScripInfo2(getContext(), nce, tok);
                            watchlistScrip.setOrderType(scripInfo1.getScripCode());
                            watchlistScrip.setPrice(tok);
                            watchlistScrip.setOrderId(nce);
                            menuOptions.add(watchlistScrip);
                        }
                    }

                }
            }

            // The heading carries the symbol after ' : ', which openSelectedScrip later splits off
            // and passes to the listener.
            headingText.setText("Market Watch : " + marketWatch.getSymbol());
            // The list is replaced in place, so the adapter keeps reading the same object.
            scrips.clear();
            scrips.addAll(menuOptions);
            adapter.notifyDataSetChanged();
            watchlistPopup.dismiss();
            ViewUtils2.hideKeyboard(getActivity());
        });
        return rootView;
    }

    private void updateRecentScrips(int position)
    {
        // Reads the persisted list fresh on each pick rather than trusting the field, so the saved
        // copy decides the order.
        recentScrips = SharedPrefs.getInstance(getActivity()).getSearchChartCache();
        boolean mExists = false;
        for(int i = 0; i < recentScrips.size(); i++){
            // A scrip is matched by its price field alone; a match is moved to the front instead
            // of being added twice.
            if(scrips.get(position).getPrice() == recentScrips.get(i).price){
                OrderRecord temp = recentScrips.get(i);
                recentScrips.remove(i);
                recentScrips.add(0, temp);
                mExists = true;
            }
        }

        if(!mExists ) {
            // A new scrip goes to the front. When the list already holds MAX_RECENT_SCRIPS
            // entries, the one at index 4 is dropped first, so with 5 entries the size stays 5.
            if (recentScrips.size()< MAX_RECENT_SCRIPS) {
                recentScrips.add(0, scrips.get(position));
            }
            else{
                recentScrips.remove(MAX_RECENT_SCRIPS-1);
                recentScrips.add(0, scrips.get(position));
            }
        }
        // Saving after each pick keeps the cache in step for the next time loadWatchlists reads
        // it.
        SharedPrefs.getInstance(getActivity()).saveSearchChartCache(recentScrips);
    }

    private void setupAdapters() {
        scrips = new ArrayList<>();
        selectedScrip = new CashScripInfo();

        // Lists are loaded before the adapter exists, so loadWatchlists skips its notify on this
        // first call.
        loadWatchlists();

        adapter = new ScripAdapter();
        suggestionList.setAdapter(adapter);
        watchlistPopup = new ListPopupWindow(getActivity());
    }

    private void loadWatchlists() {
        defaultScrips = new ArrayList<>();

        // Until the user types in or touches the search field, the list shows the cached recent
        // scrips.
        scrips = SharedPrefs.getInstance(getActivity()).getSearchChartCache();

        int counter = 0;
        watchlists = AppHelper2.getInstance().getFilteredPortfolio(getContext());

        for (ScripLimit watchlistName : watchlists) {

            OrderRecord watchlistScrip = new OrderRecord();
            scripNames.add(watchlistName.getSymbol());

            // Header rows store the exchange code in orderId, so ScripAdapter can show its
            // exchange name, and the symbol as the shown text.
            watchlistScrip.setOrderId(watchlistName.getExchangeCode());
            watchlistScrip.setOrderType(watchlistName.getSymbol());
            // active true marks a header row, which the item click handler routes to
            // showMarketWatchListScrips.
            watchlistScrip.setActive(true);

            defaultScrips.add(counter++, watchlistScrip);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews() {

        suggestionList = rootView.findViewById(R.id.filterSearch);
        View view_sort = rootView.findViewById(R.id.view_sort);
        searchEditText = rootView.findViewById(R.id.edt_search);
        searchEditText.clearFocus();
        headingText = rootView.findViewById(R.id.heading1);
        searchDrawer = rootView.findViewById(R.id.searchDrawer);
        micButton = rootView.findViewById(R.id.iv_mic);

        searchEditText.addTextChangedListener(this);
        view_sort.setOnClickListener(this);
        micButton.setOnClickListener(this);

        // Theme value 0 gets the mercury colour as the background of the drawer and the list.
        if (SharedPrefsGeneric.getInstance(getContext()).getAppTheme() == 0) {
            searchDrawer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mercury));
            suggestionList.setBackgroundColor(getContext().getResources().getColor(R.color.mercury));
        }
        // Touching an empty search field swaps in the watchlist headers; returning false leaves
        // the touch unconsumed, so the field still handles it.
        searchEditText.setOnTouchListener((v, event) -> {
            String searchstring = searchEditText.getText().toString().trim();
            if (searchstring.equalsIgnoreCase("")) {
                scrips.clear();
                adapter.notifyDataSetChanged();
                headingText.setText("Market Watch");
                for (int i = 0; i < defaultScrips.size(); i++) {
                    // The header stored as LAST VIEWED is renamed to LAST VISITED for display,
                    // which changes the shared defaultScrips entry itself.
                    if (defaultScrips.get(i).orderType.equalsIgnoreCase("LAST VIEWED")){
                        defaultScrips.get(i).orderType = "LAST VISITED";
                        break;
                    }
                }
                scrips.addAll(defaultScrips);
                adapter.notifyDataSetChanged();
            }
            ViewUtils2.showKeyboardDelayed(getActivity());
            return false;
        });
        // This listener replaces the one set through onClick just above. hideSoftInputFromWindow
        // returns true when a keyboard was hidden, so a tap while typing only hides the keyboard,
        // and a tap with no keyboard showing closes the search.
        view_sort.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0) && listener != null) {
                listener.onSearchClosed();
            }
        });
    }

    private void openSelectedScrip() {
        try {
            // Inside a market watch the name after ' : ' is passed, so 'Market Watch : NIFTY'
            // passes NIFTY; a bare 'Market Watch' or a 'Search Result' heading falls through to
            // the typed text.
            if (null != headingText && headingText.getText().toString().contains("Market Watch")) {
                String[] exchangeAndHeadingText = headingText.getText().toString().split(" : ");
                if (exchangeAndHeadingText.length > 1) {
                    listener.onScripSelected(selectedScrip, exchangeAndHeadingText[1]);
                    return;
                }
            }
            listener.onScripSelected(selectedScrip, searchEditText.getText().toString());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    private void startVoiceSearch()
    {
        // Free-form speech recognition in the device's default language; the reply arrives in
        // onActivityResult under SPEECH_REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try
        {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Empty or whitespace-only text restores the watchlist headers; anything else shows
        // repository search results for the untrimmed text.
        if (searchEditText.getText().toString().trim().length() == 0) {
            scrips.clear();
            headingText.setText("Market Watch");
            scrips.addAll(defaultScrips);
        } else {
            headingText.setText("Search Result");
            // An open watchlist popup is dismissed so that it does not cover the results.
            if (watchlistPopup.isShowing()) {
                watchlistPopup.dismiss();
            }
            // Assigns a new list rather than filling the old one; the adapter reads the field, so
            // it sees the results.
            scrips = ScripRepository.getInstance().searchScrips(getContext(), searchEditText.getText().toString());
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    /**
     * Loads the scrips of the watchlist at this list position into scrips, using the same lookup
     * rules as the watchlist popup but skipping lookups that return null.
     */
    private void showMarketWatchListScrips(int position) {
        try {

            ArrayList<OrderRecord> menuOptions = new ArrayList<>();

            ScripLimit marketWatch = position == 0 ? null : watchlists.get(position);
            if (position == 0){
                String lastVisitedScrip = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", false);
                if (!lastVisitedScrip.isEmpty()) {
                    String symbol = lastVisitedScrip.split(":")[0];
                    for (int i = 0; i < watchlists.size(); i++){
                        if (watchlists.get(i).getSymbol().equalsIgnoreCase(symbol)) {
                            marketWatch = watchlists.get(i);
                            break;
                        }
                    }
                    if (marketWatch == null){
                        marketWatch = new ScripLimit();
                        marketWatch.setExchangeCode((short) 11);
                        marketWatch.setSymbol("NIFTY");
                    }
                }else{
                    marketWatch = new ScripLimit();
                    marketWatch.setExchangeCode((short) 11);
                    marketWatch.setSymbol("NIFTY");
                }
            }



            if (marketWatch.getExchangeCode() != 0) {
                ArrayList<IScrip> indexList = ScripRepository.getInstance().getMarketWatchList(getContext(), marketWatch.getExchangeCode(), marketWatch.getSymbol());

                OrderRecord first = new OrderRecord();
                first.setOrderType(marketWatch.getSymbol());

                // A null result from the repository leaves the list empty instead of failing.
                if (indexList != null) {
                    for (int i = 0; i < indexList.size(); i++) {
                        OrderRecord temp = new OrderRecord();
                        temp.setPrice(indexList.get(i).getQuantity());
                        temp.setOrderType(indexList.get(i).getScripCode());
                        temp.setOrderId(indexList.get(i).getExchange().getValue());
                        menuOptions.add(temp);
                    }
                }
            } else {
                OrderRecord first = new OrderRecord();
                first.setOrderType(marketWatch.getSymbol());
                String series = marketWatch.getSeries();
                if (!marketWatch.getSeries().equalsIgnoreCase("")) {
                    if (series.contains(",")) {
                        String[] tokens = series.split(",");
                        for (int i = 0; i < tokens.length; i++) {
                            // Each entry is parsed in its own try, so one malformed entry, such as
                            // one shorter than two characters, is logged and skipped while the
                            // rest still load.
                            try {
                                int nce = Integer.parseInt(tokens[i].substring(0, 2));
                                int tok = Integer.parseInt(tokens[i].substring(2));

                                if (nce != 0 && tok != 0) {
                                    OrderRecord watchlistScrip = new OrderRecord();
                                    IScrip scripInfo1 = ScripRepository.getInstance().getScripInfo2(getContext(), nce, tok);
                                    if (scripInfo1 != null) {
                                        watchlistScrip.setOrderType(scripInfo1.getScripCode());
                                        watchlistScrip.setPrice(tok);
                                        watchlistScrip.setOrderId(nce); // take exchange code
                                        menuOptions.add(watchlistScrip);
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    } else {
                        int nce = Integer.parseInt(series.substring(0, 2));
                        int tok = Integer.parseInt(series.substring(2));
                        if (nce != 0 && tok != 0) {
                            OrderRecord watchlistScrip = new OrderRecord();
                            IScrip scripInfo1 = ScripRepository.getInstance().getScripInfo2(getContext(), nce, tok);
                            if (scripInfo1 != null) {
                                watchlistScrip.setOrderType(scripInfo1.getScripCode());
                                watchlistScrip.setPrice(tok);
                                watchlistScrip.setOrderId(nce); // take exchange code
                                menuOptions.add(watchlistScrip);
                            }
                        }
                    }
                }
            }

            // The LAST VIEWED watchlist is labelled LAST VISITED, matching the rename done on
            // touch.
            if (marketWatch.getSymbol().equalsIgnoreCase("LAST VIEWED")){
                headingText.setText("Market Watch : " + "LAST VISITED");
            }else{
                headingText.setText("Market Watch : " + marketWatch.getSymbol());
            }
            scrips.clear();
            scrips.addAll(menuOptions);
            adapter.notifyDataSetChanged();
            ViewUtils2.hideKeyboard(getActivity());
        } catch (Exception e) {
            // A failure is logged locally and also reported through ErrorReporter; an exception
            // thrown before the list is cleared leaves the previous rows showing.
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("showMarketWatchListScrips()", "Error", e, "ChartSearchFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == SPEECH_REQUEST_CODE) && (resultCode == Activity.RESULT_OK) && (data != null))
        {
            // Only the first, highest-ranked recognition result is used; setting it as the text
            // triggers onTextChanged and so runs the search.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchEditText.setText(result.get(0));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles the mic button; the view_sort branch repeats the keyboard-then-close rule of the
        // lambda set in bindViews.
        int id = v.getId();
        if (id == R.id.iv_mic)
        {
            startVoiceSearch();
        }
        else if (id == R.id.view_sort)
        {
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0) && listener != null)
            {
                listener.onSearchClosed();
            }
        }
    }

    /**
     * Renders each scrips row with its orderType as the main text and the exchange name for its
     * orderId below it, reusing rows through ViewHolder.
     */
    private class ScripAdapter extends BaseAdapter
    {
        ListPopupWindow popupWindow = null;
        DropdownAdapter dropdownHelper = null;
        Context context;
        private LayoutInflater inflater;

        @Override
        public int getCount()
        {
            // Reads the fragment's current scrips field, so a reassignment in onTextChanged is
            // picked up on the next notify.
            return scrips.size();
        }

        public ScripAdapter()
        {
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position)
        {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            try
            {
                ViewHolder holder;
                // A new row is inflated and its child views are cached in a ViewHolder tag;
                // recycled rows reuse that holder.
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.single_dropdown_item_layout, parent, false);
                    holder.symbolText = convertView.findViewById(R.id.dropDownSymbol);
                    holder.companyText = convertView.findViewById(R.id.dropdownCompany);
                    convertView.setTag(holder);
                    convertView.setTag(R.id.dropDownSymbol, holder.symbolText);
                    convertView.setTag(R.id.dropdownCompany, holder.companyText);

                    popupWindow = new ListPopupWindow(getActivity());
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.symbolText.setText(scrips.get(position).getOrderType());
                // orderId holds the exchange code, which Exchanges turns into a display name.
                holder.companyText.setText(Exchanges.getExchangeName(scrips.get(position).getOrderId()));

            }
            catch (Exception e)
            {
                // A failure while filling a row is logged and the row is returned as it is.
                ExceptionLogger.logException(e);
            }
            return convertView;
        }

        public class ViewHolder
        {
            TextView symbolText;
            TextView companyText;
        }
    }
}
