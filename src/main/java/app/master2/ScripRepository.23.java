package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorReporter;
import app.util.ExceptionLogger;

public class ScripRepository<T> {

	/**
	 * Returns expiry dates as Long values. An unknown exchange or a null context gives an empty
	 * list, and a query error gives whatever rows were read before it, never an exception.
	 */
	public List getExpiryDates(Context context, int exchangeID, String symbol, int optType, int expiryYear) {

		List localScripList = new ArrayList<>();
		Exchanges exchanges = Exchanges.fromInteger(exchangeID);
		if ((exchanges == null) || (context == null)) return localScripList;

		Cursor result = null;
		String nearList;
		try {
			SQLiteDatabase sqLiteDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
			switch (exchanges) {
				case NSEFO:
					// NSEFO index names are rewritten before the lookup, so "NIFTYBANK" is queried
					// as "BANKNIFTY", and likewise for the other three.
					if (symbol.equals("NIFTYBANK")) symbol = "BANKNIFTY";
					if (symbol.equals("NIFTYFINSERVICE")) symbol = "FINNIFTY";
					if (symbol.equals("NIFTYMIDSELECT")) symbol = "MIDCPNIFTY";
					if (symbol.equals("NIFTYNEXT50")) symbol = "NIFTYNXT50";
					nearList = "NFScripDetail";
					break;

				case BSEFO: nearList = "BFScripDetail"; break;

				case NSECURR: nearList = "NCCurrScripDetail"; break;

				case MCXCURR: nearList = "MXCurrScripDetail"; break;

				case NSEComm: nearList = "NCDEXCOMMScripDetail"; break;

				case MCXCOMM: nearList = "MCXCOMMScripDetail"; break;
				default: return localScripList;
			}

			// A year of 0 returns expiries from every year. Any other year keeps only dates whose
			// UTC year, read as Unix seconds, matches it.
			if (expiryYear == 0) {

					try {
						String[] coulmns = {"EXPIRY_DATE"};
						String[] args = {symbol, String.valueOf(optType)};
						// Grouping by EXPIRY_DATE removes duplicate dates, and the ordering
						// returns them in ascending order.
						result = sqLiteDatabase.query(nearList, coulmns, " SYMBOL=? and OPT_TYPE=?", args, "EXPIRY_DATE", null, "EXPIRY_DATE");

						if(result != null) {
							result.moveToFirst();

							// The count check skips reading when no row matched, since getLong
							// needs a current row.
							if (result.getCount() > 0) {

								do {
									localScripList.add(result.getLong(result.getColumnIndex("EXPIRY_DATE")));
								} while (result.moveToNext());
							}
						}
					} catch (NullPointerException | SQLException |IllegalStateException e) {
						ExceptionLogger.logException(e);

						ErrorReporter errorReporter = new ErrorReporter(context);
						errorReporter.logException("getExpiry()-year=0", "Error", e, "ScripMaster");
					} catch (Exception e) {
						ExceptionLogger.logException(e);
					}
			}

			else {

				try {
					// Symbol and year are bound as arguments; the year is compared as text, as strftime returns text
					result = sqLiteDatabase.rawQuery("SELECT EXPIRY_DATE from "+ nearList+" where SYMBOL = ? AND OPT_TYPE = "
							+ optType + " AND strftime('%Y', EXPIRY_DATE , 'unixepoch')  =? GROUP BY EXPIRY_DATE ORDER BY EXPIRY_DATE",
							new String[]{String.valueOf(symbol), String.valueOf(expiryYear)});


					if(result != null) {
						result.moveToFirst();

						if (result.getCount() > 0) {

							do {
								localScripList.add(result.getLong(result.getColumnIndex("EXPIRY_DATE")));
							} while (result.moveToNext());
						}
					}
				} catch (NullPointerException | SQLException |IllegalStateException e) {
					ExceptionLogger.logException(e);

					ErrorReporter errorReporter = new ErrorReporter(context);
					errorReporter.logException("getExpiry(1)-ex-" + exchanges + "-sym-" + symbol + "-optType-" + optType + "-year-" + expiryYear, "Error", e, "ScripMaster");
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}

		}
		catch (Exception e) {
			ExceptionLogger.logException(e);

			ErrorReporter errorReporter = new ErrorReporter(context);
			errorReporter.logException("getExpiry(2)-ex-" + exchanges + "-sym-" + symbol + "-optType-" + optType + "-year-" + expiryYear, "Error", e, "ScripMaster");
		}
		finally {
			// The cursor is closed on every exit, and errors while closing are only logged.
			if(result != null) {
				try {
					result.close();
				} catch (SQLException | IllegalStateException e) {
					ExceptionLogger.logException(e);
				}
			}
		}

		return localScripList;
	}

	/**
	 * Replaces every SKResearchMaster row with the given array in one transaction. An empty array
	 * leaves the table and the local version untouched. If an insert throws, the version update is
	 * skipped.
	 */
	void saveResearchCategories(Context context, String data) {

		SQLiteDatabase database = null;
		try {
			JSONArray array = new JSONArray(data);

			if (array.length() > 0) {

				database = DatabaseManager.getInstance().getWritableDb();
				database.beginTransaction();
				database.execSQL("DELETE FROM SKResearchMaster");
				int index = 0;
				StringBuilder batchInsert = new StringBuilder();

				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);

					int categoryId = object.getInt("categoryId");
					String categoryName = object.getString("categoryName");
					int exchangeCode = object.getInt("exchangeCode");
					int categoryPosition = object.getInt("categoryPosition");
					String createdDate = object.getString("createdDate");

					// Rows are inserted in batches of 250
					if (index == 250) {
						// The substring drops the trailing comma left by the last row.
						String insert = "INSERT INTO SKResearchMaster" + " (" + "exchange,categoryname,categoryposition,categoryid,createddate" + ") values " + batchInsert.substring(0, batchInsert.length() - 1);

						database.execSQL(insert);
						index = 0;
						batchInsert = new StringBuilder();
					}

					index++;
					batchInsert.append(" (");
					batchInsert.append(exchangeCode);
					// Embedded double quotes are doubled so the quoted value stays one literal
					batchInsert.append(",\"").append(categoryName.replace("\"", "\"\"")).append("\",");
					batchInsert.append(categoryPosition);
					batchInsert.append(",");
					batchInsert.append(categoryId);
					batchInsert.append(",\"").append(createdDate.replace("\"", "\"\"")).append("\"),");
				}

				// Writes the rows left over after the last full batch of 250.
				if (index > 0) {
					String insert = "INSERT INTO SKResearchMaster" + " (" + "exchange,categoryname,categoryposition,categoryid,createddate" + ") values " + batchInsert.substring(0, batchInsert.length() - 1);
					database.execSQL(insert);
				}

				try {
					MasterDataLoader masterDataLoader = new MasterDataLoader();
					masterDataLoader.updateLocalVersion3(context, Masters.SKRESEARCH.getValue());
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		} finally {
			if (database != null) {
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}
}
