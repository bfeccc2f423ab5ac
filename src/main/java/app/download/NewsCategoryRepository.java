/*
 * Reads news categories and their sub-categories from the NewsMaster table through
 * EquityDbHelper's readable database, behind a singleton created eagerly. Both queries run only
 * when the master type resolves to Masters.NEWS. Any other type, or a null one, returns an empty
 * list. Errors are logged and give back whatever was collected so far, and the cursor is closed
 * whenever it was opened.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmera.genericmodule.Utils.Masters;

import app.database.EquityDbHelper;
import app.trading.NamedCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryRepository {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static NewsCategoryRepository INSTANCE = new NewsCategoryRepository();

    private NewsCategoryRepository() {
    }

    public static synchronized NewsCategoryRepository getInstance() {
        return INSTANCE;
    }


    //-----------------------To show news category-----------------------
    public List<NamedCode> getMasterCategories(Context context, int masterType) {
        // Turns each NewsMaster row into one NamedCode from CATEGORY_ID and CATEGORY_NAME. The
        // count check after moveToFirst stops an empty table from reading a row that does not
        // exist.
        List<NamedCode> masters = new ArrayList<NamedCode>();
        Masters type = Masters.fromInteger(masterType);
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            if (type != null)
                if (type == Masters.NEWS) {
                    cursor = db.rawQuery("SELECT * From NewsMaster", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            do {
                                NamedCode master = new NamedCode();
                                // The cast to short keeps only the low 16 bits, so an ID above
                                // 32767 wraps around.
                                master.setCode((short) cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
                                master.setName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                                masters.add(master);
                            } while (cursor.moveToNext());
                        }
                    }
                }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getAllNewsCategory()", "Error", e, "GeneralMaster");
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return masters;
    }

    //-----------------------To show news sub-category-----------------------
    public List<NamedCode> getSubCategories(Context context, int masterType, int cate_id) {
        // Reads only the first row for the category. Its SUB_CATEGORY value holds entries split by
        // '^', each written as code,name; for example "1,Stocks^2,Bonds" yields codes 1 and 2. The
        // value NA means there are none. A malformed entry throws, is logged, and the entries
        // added before it are still returned.
        List<NamedCode> masters = new ArrayList<NamedCode>();
        Masters type = Masters.fromInteger(masterType);
        SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            if (type != null)
                if (type == Masters.NEWS) {
                    cursor = db.rawQuery("SELECT * From NewsMaster WHERE CATEGORY_ID = " + cate_id, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() > 0) {
                            String val = cursor.getString(cursor.getColumnIndex("SUB_CATEGORY"));
                            if (!val.equalsIgnoreCase("NA")) {
                                String[] ss = val.split("\\^");
                                for (int s = 0; s < ss.length; s++) {
                                    String[] details = ss[s].split(",");
                                    NamedCode master = new NamedCode();
                                    master.setCode(Short.parseShort(details[0]));
                                    master.setName(details[1]);
                                    masters.add(master);
                                }
                            }
                        }
                    }
                }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("getSubNewsCategory()", "Error", e, "GenralMAster");
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return masters;
    }

}
