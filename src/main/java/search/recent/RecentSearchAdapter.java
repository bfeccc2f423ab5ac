/*
 * Keeps per-category lists of recently searched scrips in the cache held by SharedPrefs and
 * displays one of them. OrderInfo fields are reused for the data: quantity holds the scrip token,
 * orderId an exchange value, status or symbol the name, and message the second line. The static
 * loadRecentSearches reads the saved map for a category key, optionally handing it to
 * removeExpiredContracts to drop contracts that ScripRepository reports inactive and save the
 * result. addRecent moves or inserts a record at the front of the key's list, dropping the last
 * entry when ten are held, and saves it. Rows come from the static cachedItems.
 */
package search.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.master2.ScripRepository;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import trading.OrderInfo;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;

public class RecentSearchAdapter extends BaseAdapter {


	
    /**
     * Written only by addRecent; loadRecentSearches and removeExpiredContracts work on the map
     * that loadRecentSearches reads itself.
     */
    public HashMap<String, ArrayList<OrderInfo>> cacheMap = new HashMap<String, ArrayList<OrderInfo>>();
    	/**
    	 * Compared with Exchanges.NONE in getView to decide whether the second line gets an
    	 * exchange label prefix.
    	 */
    	private int exchangeCategory;
	
	/**
	 * The context is not used; savedItems replaces the static cachedItems, so every instance shows
	 * the list given to the most recently constructed adapter.
	 */
	public RecentSearchAdapter(Context context, ArrayList<OrderInfo> savedItems, int exchangeCategeory){
		cachedItems = savedItems;
		this.exchangeCategory = exchangeCategeory;
	}

	@Override
	public int getCount() {
		return cachedItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return cachedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Static: getCount and getView read it for every instance, and addRecent rebuilds it and
	 * stores it in the map.
	 */
	private static ArrayList<OrderInfo> cachedItems = new ArrayList<OrderInfo>();

	/**
	 * Static list shared with removeExpiredContracts, which reassigns it to the filtered list so
	 * this method can return it.
	 */
	static ArrayList<OrderInfo> resultList = new ArrayList<OrderInfo>();
	/**
	 * With the flag false it returns the saved list for the key; with it true it first removes
	 * expired contracts and saves the map. A missing or unknown key, or a null entry, yields an
	 * empty list. Apart from the null case the returned object is resultList itself, which the
	 * next call clears in place.
	 */
	public static ArrayList<OrderInfo> loadRecentSearches(Context context, String searchKey, boolean clearExpiredTrue){
		HashMap<String, ArrayList<OrderInfo>> cacheMap = SharedPrefs.getInstance(context).getSearchCashCache();
		
		if(resultList == null ){
			resultList  = new ArrayList<OrderInfo>();
		}
		else {
			resultList.clear();
			
		}
		
		// Each key picks the exchange value passed on: MX for COM_MCX, NX for COM_NCDEX, NF for
		// DER_NSE, BF for DER_BSE, RN for both CURR_NSE and CURR_MSEI, NC for EQ_NSE, BC for
		// EQ_BSE and NONE for SEAERCH_ALL.
		switch(searchKey){
		case "COM_MCX_FUT":{
			if(cacheMap.containsKey("COM_MCX_FUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.MX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_MCX_FUT");
				}
				
				
			}
			break;
		}
		case "COM_NCDEX_FUT":{
			
			if(cacheMap.containsKey("COM_NCDEX_FUT")){
				
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_NCDEX_FUT");
				}
				
			}
			break;
		}
		
		case "COM_MCX_CALL":{
			if(cacheMap.containsKey("COM_MCX_CALL")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.MX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_MCX_CALL");
				}
			}
			break;
		}
		case "COM_MCX_PUT":{
			if(cacheMap.containsKey("COM_MCX_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.MX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_MCX_PUT");
				}
			}
			break;
		}
		
		case "COM_NCDEX_CALL":{
			
			if(cacheMap.containsKey("COM_NCDEX_CALL")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_NCDEX_CALL");
				}
			}
			
			break;
		}
		
		case "COM_NCDEX_PUT":{
			
			if(cacheMap.containsKey("COM_NCDEX_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NX.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("COM_NCDEX_PUT");
				}
			}
			
			break;
		}
		
		case "DER_NSE_FUT":{
			
			if(cacheMap.containsKey("DER_NSE_FUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NF.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("DER_NSE_FUT");
				}
			}
			break;
		}
		case "DER_NSE_CALL":{
			if(cacheMap.containsKey("DER_NSE_CALL")){
				// Assigning before the sweep gives the same result as the other cases, since
				// removeExpiredContracts reloads the same list into resultList; DER_BSE_CALL does
				// likewise.
				resultList = cacheMap.get("DER_NSE_CALL");
				
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NF.getValue(), cacheMap); 
					
				}
			}
			break;
		}
		
		case "DER_NSE_PUT":{
			if(cacheMap.containsKey("DER_NSE_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NF.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("DER_NSE_PUT");
				}
			}
			break;
		}
		
		
		
		case "DER_BSE_FUT":{
			if(cacheMap.containsKey("DER_BSE_FUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.BF.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("DER_BSE_FUT");
				}
			}
			break;
		}
		case "DER_BSE_CALL":{
			if(cacheMap.containsKey("DER_BSE_CALL")){
				resultList = cacheMap.get("DER_BSE_CALL");
				
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.BF.getValue(), cacheMap); 
					
				}
			}
			break;
		}

		case "DER_BSE_PUT":{
			if(cacheMap.containsKey("DER_BSE_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.BF.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("DER_BSE_PUT");
				}
			}
			break;
		}
		

		case "CURR_NSE_FUT":{
			
			if(cacheMap.containsKey("CURR_NSE_FUT")){
				
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("CURR_NSE_FUT");
				}
			}
			break;
		}
		case "CURR_NSE_CALL":{
			if(cacheMap.containsKey("CURR_NSE_CALL")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("CURR_NSE_CALL");
				}
			}
			break;
		}
		
		case "CURR_NSE_PUT":{
			if(cacheMap.containsKey("CURR_NSE_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("CURR_NSE_PUT");
				}
			}
			break;
		}
		case "CURR_MSEI_FUT":{
			if(cacheMap.containsKey("CURR_MSEI_FUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
					
				}
				else {
					resultList = cacheMap.get("CURR_MSEI_FUT");
				}
				
				
			}
			break;
		}
		case "CURR_MSEI_CALL":{
			if(cacheMap.containsKey("CURR_MSEI_CALL")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
					
				}
				else {
					resultList = cacheMap.get("CURR_MSEI_CALL");
				}
				
			}
			break;
		}
		case "CURR_MSEI_PUT":{
			if(cacheMap.containsKey("CURR_MSEI_PUT")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.RN.getValue(), cacheMap); 
					
					
				}
				else {
					resultList = cacheMap.get("CURR_MSEI_PUT");
				}
				
			}
			break;
		}
		
		
		case "EQ_NSE":{
			if(cacheMap.containsKey("EQ_NSE")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.NC.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("EQ_NSE");
				}
			}
			break;
		}
		case "EQ_BSE":{
			if(cacheMap.containsKey("EQ_BSE")){
				if(clearExpiredTrue){
					
					removeExpiredContracts(context,searchKey, Exchanges.BC.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("EQ_BSE");
				}
				
			}
			break;
		}
		
		case "SEAERCH_ALL":{
			
			if(cacheMap.containsKey("SEAERCH_ALL")){
				if(clearExpiredTrue){
					
					// NONE makes removeExpiredContracts take each record's orderId as its
					// exchange.
					removeExpiredContracts(context,searchKey, Exchanges.NONE.getValue(), cacheMap); 
					
				}
				else {
					resultList = cacheMap.get("SEAERCH_ALL");
				}
			}
			break;
		}
		
		
		}
		
		
		// Clearing removes the map's entries but not the list objects, so the list held in
		// resultList is still returned intact.
		cacheMap.clear();
		
		if(resultList == null){
			return new ArrayList<OrderInfo>();
		}
		else {
			return resultList;
		}
		
		
		
	}
	
	
	/**
	 * Removes the saved entry for one key; the static lists already in memory are left as they
	 * are.
	 */
	public void clearSearchKey(String searchKey, Context context){
		SharedPrefs.getInstance(context).removeSearchCashEntry(searchKey);
	}
	
	public void addRecent(OrderInfo orderInfo, String searchKey, Context context){
		
		
		// Records whose quantity, used as the token, is 0 are not recorded.
		if(orderInfo.getQuantity() == 0){
			return;
		}
		
		cacheMap = SharedPrefs.getInstance(context).getSearchCashCache();

			
			// Rebuilds the shared display list from the saved copy for this key, leaving it empty
			// when the key or the map is missing.
			cachedItems.clear();
			
			if(cacheMap != null &&  cacheMap.containsKey(searchKey)){
				cachedItems.addAll(cacheMap.get(searchKey));
			}
			
			boolean found = false;
			int index = -1;
		
			int totalitems = cachedItems.size();
			OrderInfo record = null;
			int scripToken = -1;
			// Records are matched by quantity alone, and the first match wins.
			for(int nCounter = 0;nCounter < totalitems;nCounter++){
				record = cachedItems.get(nCounter);
				scripToken = record.getQuantity();
				if(scripToken == orderInfo.getQuantity()){
					found = true;
					index = nCounter;
					break;
				}
			}
			
			
			// Example: with ten saved tokens, re-adding the one at index 4 moves it to the front
			// and keeps ten; adding a new one drops index 9 first, so the size stays ten.
			if(found){
				
				cachedItems.remove(index);
			}
			else {
				if(totalitems == 10){
					cachedItems.remove(totalitems-1);
				}
			}
			
			cachedItems.add(0, orderInfo);
			
			
			
			// When SharedPrefs returned no map nothing is saved, though cachedItems still holds
			// the new order.
			if(cacheMap != null){
				cacheMap.put(searchKey, cachedItems);
				
				SharedPrefs.getInstance(context).saveSearchCashCache(cacheMap);
			}
			
		
		
		
	}


	


	/**
	 * Caches the two text views found once per inflated row.
	 */
	private class RecentRowHolder {
		TextView scripNameView;
		TextView companyNameView;
		
	}
	

	 
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		
		RecentRowHolder holder;
		if(view == null){
			
			holder = new RecentRowHolder();
			
			LayoutInflater inflator = LayoutInflater.from(parent.getContext());
			view = inflator.inflate(R.layout.recent_scrip_search_item, parent, false);
			holder.scripNameView = view.findViewById(R.id.txtScripName);
			holder.companyNameView = view.findViewById(R.id.txtCompanyName);


			view.setTag(holder);
		}
		else{
			holder = (RecentRowHolder) view.getTag();
		}

		
		
		String searchText = null;
		try{
		OrderInfo theScrip = cachedItems.get(position);

		// Status is shown as the name when present; symbol is the fallback when status is null or
		// empty.
		if(theScrip.getStatus() == null || theScrip.getStatus().isEmpty()){
			holder.scripNameView.setText(cachedItems.get(position).getSymbol());
		}
		else{
			holder.scripNameView.setText(cachedItems.get(position).getStatus());
		}

		// A message that is null or the text 0.0 leaves the second line blank.
		if(theScrip.getMessage() == null || theScrip.getMessage().equals("0.0")){
			holder.companyNameView.setText("");
		}
		else {
			// In the NONE category the message is prefixed with the label getOrderString gives for
			// the record's orderId.
			if(exchangeCategory == Exchanges.NONE.getValue()){
				searchText = Exchanges.getOrderString(theScrip.getOrderId()) + " " + theScrip.getMessage();
			}
			else {
				searchText = theScrip.getMessage();
			}
			
			holder.companyNameView.setText(searchText);
		}
		}
		catch(Exception ex){
			// Binding failures are only logged, so the row may keep text its recycled view already
			// held.
			ExceptionLogger.logException(ex);
		}
		
		return view;
	}

	

	
    /**
     * Filters the key's saved list in place through the static resultList and writes the map back
     * only when something was removed. Any failure is logged and reported, not thrown, and the
     * caller still returns whatever resultList holds.
     */
    private static void removeExpiredContracts(Context context, String searchKey, int exchangeCategory, HashMap<String, ArrayList<OrderInfo>> cacheMap) {

    	try{

			boolean isActive = false;
			// Stays false when the key is absent or every contract is active, so the saved cache
			// is not rewritten.
			boolean clearExpired = false;

			if(cacheMap.containsKey(searchKey)){

				// This is the map's own list, so removals change both the map entry and what
				// loadRecentSearches returns.
				resultList = cacheMap.get(searchKey);
				if(resultList == null){
					resultList  = new ArrayList<OrderInfo>(0);
				}

				try{
					Iterator<OrderInfo> iter = resultList.iterator();
					while (iter.hasNext()) {

						OrderInfo cachedRecord = iter.next();
						int exchange ;
						// Under NONE each record is checked against the exchange in its own
						// orderId; any other category uses the passed value for every record.
						if(exchangeCategory == Exchanges.NONE.getValue()){
							exchange = cachedRecord.getOrderId();
						}
						else {
							exchange = exchangeCategory;
						}

						// The record's quantity is passed as the scrip token.
						isActive =  ScripRepository.getInstance().isContractActive(context, exchange, cachedRecord.getQuantity());

						if(isActive == false){
							// Removing through the iterator keeps the loop valid; a
							// ConcurrentModificationException ends the scan, and removals made so
							// far are still saved.
							iter.remove();
							clearExpired = true;
						}
					}
				}
				catch(ConcurrentModificationException ex){
					ExceptionLogger.logException(ex);
				}
			}
			if(clearExpired){

				// A non-empty result is stored under searchKey. An emptied list removes the key.
				if(resultList.size() != 0 && !resultList.isEmpty() ){
					if(resultList != null){
						cacheMap.put(searchKey, resultList);
					}
				}
				else {

					if(cacheMap.containsKey(searchKey)){
						cacheMap.remove(searchKey);
					}
				}
				// Example: [A, B, C] with B expired saves [A, C]; if all three expired the key is
				// removed before saving.
				SharedPrefs.getInstance(context).saveSearchCashCache(cacheMap);


			}
		}
		catch (Exception e) {
			// Logged locally and also passed to ErrorReporter with the given method, message and
			// class labels.
			ExceptionLogger.logException(e);
			new ErrorReporter(context).logException("clearExpiredContract()", "Error",e,"recentSearchAdapter");
			
		}
		
	}
    
  
    
}
