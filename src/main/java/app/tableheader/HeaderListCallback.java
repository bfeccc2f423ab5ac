/*
 * Callback interface that hands a built list of HeaderModel entries to its implementer.
 */
package app.tableheader;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;

public interface HeaderListCallback {
    void onHeadersReady(ArrayList<HeaderModel> headers);
}
