package app.callbacks;

/**
 * The report shown under ReportMainFragment; the header's controls hand their clicks to it.
 */
public interface ActionListener {
    /** The list/card view toggle was switched. */
    void onViewTypeChanged();
    void onCancelAllClicked();
    void onSquareOffClicked();
    void onSortClicked();
    void onFilterClicked();
    /** The report picker is about to open. */
    void onReportDropdownOpened();
}
