/*
 * Reports an applied filter (folio model and position) or a selected position.
 */
package app.fenrovel;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

public interface SortCallback {
    void onFilterApplied(CategoryViewFolioModel fieldsName, int Postion);
    void onSelected(int pos);
}
