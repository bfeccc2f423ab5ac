package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import market.RateRecord;
import java.util.ArrayList;
import java.util.List;

public class ScripRepository<T> {
 private SortStrategy cache = null;
 /**
  * Each element is an unchecked cast of a RateRecord, so T must be RateRecord or a supertype of
  * it. The method returns an empty list for a null context, an unknown exchange code, or an
  * exchange without a case.
  */
 public List<T> getStrikePriceList(Context context, int exchangeCode, String symbol, int optionType, long expiryDate) {
  List<T> list = new ArrayList<>();
  Exchanges exchange = Exchanges.fromInteger(exchangeCode);
  if (exchange == null || context == null) {
   return list;
  }

  Cursor cursor = null;
  try {
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   switch (exchange) {
    case NF:
     // Index names are mapped to the symbols stored in the NF table. Only NIFTYBANK is matched
     // ignoring case.
     if (symbol.equalsIgnoreCase("NIFTYBANK")) {
      symbol = "BANKNIFTY";
     }
     
     if (symbol.equals("NIFTYFINSERVICE")) {
      symbol = "FINNIFTY";
     }
     
     if (symbol.equals("NIFTYMIDSELECT")) {
      symbol = "MIDCPNIFTY";
     }
     
     if (symbol.equals("NIFTYNEXT50")) {
      symbol = "NIFTYNXT50";
     }

     cursor = readableDatabase.query("NFScripDetail", null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case BF:
     cursor = readableDatabase.query("BFScripDetail", null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case RN:
    case MC:
     String currencyTable = exchange == Exchanges.RN ? "NCCurrScripDetail" : "MXCurrScripDetail";
     cursor = readableDatabase.query(currencyTable, null, " SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE=?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
    case NX:
    case MX:
     String commodityTable = exchange == Exchanges.NX ? "NCDEXCOMMScripDetail" : "MCXCOMMScripDetail";
     cursor = readableDatabase.query(commodityTable, null, "SYMBOL=? and OPT_TYPE=? and EXPIRY_DATE =?", new String[]{symbol, String.valueOf(optionType), String.valueOf(expiryDate)}, null, null, null);
     break;
   }

   if (cursor != null) {
    try {
     cursor.moveToFirst();
     if (cursor.getCount() > 0) {
      // Each row holds "scripCode,priceStep" pairs; strike prices are running sums of the steps.
      float strikePrice = 0.0f;
      do {
       // Values come in code/step pairs. An odd count throws an index exception that only the
       // outer handler catches, and the list keeps the entries already added.
       String[] parts = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
       for (int index = 0; index < parts.length; index += 2) {
        RateRecord rateRecord = new RateRecord();
        // The running sum is declared outside the row loop, so strikes keep accumulating across
        // rows. For example, "101,15000,102,50" gives scrip 101 at 15000 and scrip 102 at 15050.
        strikePrice += Float.parseFloat(parts[index + 1]);
        rateRecord.setScripCode(Integer.parseInt(parts[index]));
        rateRecord.setRateText(formatPriceForExchange(strikePrice, exchangeCode));
        // The rate is parsed back from the formatted text, so the numeric rate matches the
        // displayed rounding.
        rateRecord.setRate(Float.parseFloat(rateRecord.getRateText()));
        list.add((T) rateRecord);
       }
      } while (cursor.moveToNext());
     }
    } catch (NullPointerException | SQLException | IllegalStateException | NumberFormatException e) {
     ExceptionLogger.logException(e);
     new ErrorReporter(context).logException("getStrikePrice(1)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiryDate, "Error", e, "ScripMaster");
    }
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
   new ErrorReporter(context).logException("getStrikePrice(2)-ex-" + exchange + "-sym-" + symbol + "-optType-" + optionType + "-exp-" + expiryDate, "Error", e, "ScripMaster");
  } finally {
   if (cursor != null) {
    try {
     cursor.close();
    } catch (SQLException | IllegalStateException e) {
     ExceptionLogger.logException(e);
    }
   }
  }
  return list;
 }

 public void closeDatabase() {
  try {
   SQLiteClosable closable = DatabaseManager.getInstance().getDatabase();
   // The open count is zeroed no matter how many opens are outstanding, then the shared database
   // is closed.
   DatabaseManager.getInstance().databaseOpenCount = 0;
   closable.close();
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  }
 }
 
 /**
  * The result is "" when there is no row or the value is empty or NA. If several rows match, the
  * last one wins. Any exchange other than BC reads NCScripMaster.
  */
 public String getSurveillanceCode(Context context, int exchangeCode, int scripCode) {
  String code = "";
  Cursor cursor = null;
  try {
   cursor = EquityDbHelper.getInstance(context).getReadableDatabase().rawQuery("select SurvellianceCode from " + (exchangeCode == Exchanges.BC.getValue() ? "BCScripMaster" : "NCScripMaster") + " where scripcode=" + scripCode, null);
   if (cursor.moveToFirst()) {
    do {
     code = cursor.getString(cursor.getColumnIndex("SurvellianceCode"));
     if (TextUtils.isEmpty(code) || code.equalsIgnoreCase("NA")) {
      code = "";
     }
    } while (cursor.moveToNext());
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return code;
 }

 public IScrip findScripNearPrice(Context context, int exch, String symbol, OptionType type, float price) {
  DerivativesScripInfo derivativesScripInfo = null;
  Exchanges exchanges = Exchanges.fromInteger(exch);
  if (exchanges == null || context == null) {
   return derivativesScripInfo;
  }
  Cursor cursor = null;
  try {
   String tableName;
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   switch (exchanges) {
    case NF:
     tableName = "NFScripDetail";
     break;
    case BF:
     tableName = "BFScripDetail";
     break;
    case RN:
     tableName = "NCCurrScripDetail";
     break;
    case MC:
     tableName = "MXCurrScripDetail";
     break;
    case NX:
     tableName = "NCDEXCOMMScripDetail";
     break;
    case MX:
     tableName = "MCXCOMMScripDetail";
     break;
    default:
     return null;
   }
   // SQLite returns the bare columns from the row holding min(EXPIRY_DATE), so only the nearest
   // expiry is read and the outer loop runs once.
   cursor = readableDatabase.rawQuery("SELECT *,min(EXPIRY_DATE) FROM " + tableName + " WHERE SYMBOL = ? and opt_type = " + type.getValue(), new String[]{String.valueOf(symbol)});
   if (cursor == null) {
    return derivativesScripInfo;
   }
   cursor.moveToFirst();
   if (cursor.getCount() > 0) {
    derivativesScripInfo = new DerivativesScripInfo();
    float strikePrice = 0.0f;
    while (true) {
     derivativesScripInfo.setSymbol(cursor.getString(cursor.getColumnIndex("SYMBOL")));
     derivativesScripInfo.expiryTime = cursor.getLong(cursor.getColumnIndex("EXPIRY_DATE"));
     derivativesScripInfo.optionType = OptionType.fromInteger(cursor.getShort(cursor.getColumnIndex("OPT_TYPE")));
     derivativesScripInfo.exchange = exchanges;
     // Only the commodity tables carry TICK_SIZE.
     if (exchanges == Exchanges.MX || exchanges == Exchanges.NX) {
      derivativesScripInfo.setTickSize(cursor.getInt(cursor.getColumnIndex("TICK_SIZE")));
     }
     String[] parts = cursor.getString(cursor.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
     int scripCode = Integer.parseInt(parts[0]);
     strikePrice += Float.parseFloat(parts[1]);
     float nearestPrice;
     int index = 2;
     while (true) {
      if (index >= parts.length) {
       // If no adjacent pair of strikes brackets the price, the last strike wins, even when the
       // price is below the first strike.
       nearestPrice = strikePrice;
       break;
      }
      int nextCode = Integer.parseInt(parts[index]);
      float nextPrice = Float.parseFloat(parts[index + 1]) + strikePrice;
      // Takes the nearer of the two bracketing strikes, and a tie goes to the lower one. For steps
      // "11,100,12,50" and price 130, the distances are 30 and 20, so scrip 12 at 150 is chosen.
      if (strikePrice <= price && nextPrice >= price) {
       // The price lies between two strikes; take the nearer one.
       if (price - strikePrice > nextPrice - price) {
        scripCode = nextCode;
        nearestPrice = nextPrice;
        strikePrice = parts.length >= index + 3 ? Float.parseFloat(parts[index + 3]) + nextPrice : nextPrice;
       } else {
        nearestPrice = strikePrice;
        strikePrice = nextPrice;
       }
       break;
      }
      scripCode = nextCode;
      strikePrice = nextPrice;
      index += 2;
     }
     if (!cursor.moveToNext()) {
      // The scrip code and strike price are only set once the last row has been read. On any
      // exception the returned object lacks them.
      derivativesScripInfo.setScripCode(scripCode);
      derivativesScripInfo.strikePrice = nearestPrice;
      return derivativesScripInfo;
     }
    }
   }
  } catch (NullPointerException | IllegalStateException | SQLException | IndexOutOfBoundsException | NumberFormatException e) {
   ExceptionLogger.logException(e);
  } catch (Exception e) {
   ExceptionLogger.logException(e);
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return derivativesScripInfo;
 }
 public int getTickSize3(Context context, IScrip scrip) {
  Cursor cursor = null;
  // -1 means a null context, an exchange without a case, no matching row, or a failure.
  int tickSize = -1;
  if (context == null) {
   return -1;
  }
  try {
   SQLiteDatabase readableDatabase = EquityDbHelper.getInstance(context).getReadableDatabase();
   String[] args = new String[1];
   // Commodity tables are matched by symbol and use TICK_SIZE. Cash tables are matched by scrip
   // code and use TICKSIZE.
   switch (scrip.getExchange()) {
    case NX:
     cursor = readableDatabase.query("NCDEXCOMMScripMaster", new String[]{"TICK_SIZE"}, "SYMBOL =?", new String[]{String.valueOf(scrip.getSymbol())}, null, null, null);
     break;
    case MX:
     cursor = readableDatabase.query("MCXCOMMScripMaster", new String[]{"TICK_SIZE"}, "SYMBOL =?", new String[]{String.valueOf(scrip.getSymbol())}, null, null, null);
     break;
    case NC:
     args[0] = String.valueOf(scrip.getScripCode());
     cursor = readableDatabase.query("NCScripMaster", new String[]{"TICKSIZE"}, "SCRIPCODE =?", args, null, null, null);
     break;
    case BC:
     args[0] = String.valueOf(scrip.getScripCode());
     cursor = readableDatabase.query("BCScripMaster", new String[]{"TICKSIZE"}, "SCRIPCODE =?", args, null, null, null);
     break;
   }
   if (cursor != null) {
    try {
     cursor.moveToFirst();
     if (cursor.getCount() > 0) {
      if (scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX) {
       tickSize = cursor.getInt(cursor.getColumnIndex("TICK_SIZE"));
      } else {
       tickSize = cursor.getInt(cursor.getColumnIndex("TICKSIZE"));
      }
     }
    } catch (SQLException | IllegalStateException | NullPointerException e) {
     ExceptionLogger.logException(e);
     new ErrorReporter(context).logException("getTickSize(1)-ex-" + scrip.getExchange() + "-scripCode-" + scrip.getScripCode(), "Error", e, "ScripMaster");
    }
   }
  } catch (Exception e) {
   ExceptionLogger.logException(e);
   new ErrorReporter(context).logException("getTickSize(2)-ex-" + scrip.getExchange() + "-scripCode-" + scrip.getScripCode(), "Error", e, "ScripMaster");
  } finally {
   if (cursor != null) {
    cursor.close();
   }
  }
  return tickSize;
 }

}
