/*
 * Shows a report filter panel and reports the user's choice to a listener. Callers first store
 * arguments through one of the newInstance-style methods. onCreateView then reads them, binds
 * views and, by report type, shows one of three layouts: the order filter list with a date range,
 * the SIP-style filter list alone, or only the date range. Date state lives both in the two
 * Calendars and in the two display labels. Applying reads the labels, converts them back to
 * dd/MM/yyyy and compares them with the default range to flag a change, while reset rebuilds the
 * default filters and dates in place.
 */
package com.zenmera.instamflibrary.MfReports.Controller.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.codec.AppConfig;
import app.reportfilter.ReportFilterAdapter;
import app.reportfilter.ReportFilterSimpleAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterParentModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import filter.ItemHelper;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

public class ReportFilterFragment extends Fragment{

    /**
     * Filter groups for each report family. When a list is null or empty, ItemHelper rebuilds it
     * from reportData as that list is set up.
     */
    private ArrayList<MFReportFilterParentModel> orderFilters, sipFilters;
    private ArrayList<MFReportModel> reportData;

    private ExpandableListView orderListView, sipListView;
    private ReportFilterAdapter orderAdapter;
    private ReportFilterSimpleAdapter sipAdapter;

    private RelativeLayout fromDateLayout, toDateLayout, dateLayout;
    private TextView fromDateText, toDateText;
    private TextView resetButton, applyButton;

    /**
     * These back the date pickers: each picker opens on its calendar's day, and the to picker's
     * minimum comes from fromCalendar.
     */
    private Calendar fromCalendar, toCalendar;
    /**
     * Set by checkDateChanged just before an apply for order and date-only reports, and false
     * until then.
     */
    private boolean filterChanged;
    /**
     * defaultFromDate and defaultToDate are the reference range for change detection, and all four
     * dates are held as dd/MM/yyyy.
     */
    private String reportType = "Order Report", status = "", defaultFromDate = "", defaultToDate = "";
    private String fromDate = "", toDate = "";
    private ItemHelper filterHelper = new ItemHelper();
    /**
     * True once reset has run. It is passed on with every apply and, while true, keeps setupDates
     * from overwriting the default range.
     */
    private boolean usingDefaultDates;


    /**
     * Zero-pads day and month to two digits and expects a 1-based month: day 7 and month 3 give
     * "07/03/" followed by the year.
     */
    private String formatDate(int year, int month, int day) {
        return (day < 10 ? "0"+day : day) + "/" + (month<10 ? "0"+month : month) + "/"+ year;
    }

    /**
     * Needs arguments set by one of the newInstance-style methods, since getArguments is used
     * without a null check. A missing type falls back to the order report. Applied filters are
     * copied into a new list only for the matching report family, so the other family's list stays
     * null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        reportType = bundle.getString("mReportType", "Order Report");
        status = bundle.getString("status");
        reportData = bundle.getParcelableArrayList("reportDataList");

        if(reportType.equals("Order Report")) {
            ArrayList<MFReportFilterParentModel> parcelableArrayList = bundle.getParcelableArrayList("filterAppliedList1");
            if (parcelableArrayList != null) {
                orderFilters = new ArrayList<>();
                for (MFReportFilterParentModel child : parcelableArrayList)
                    orderFilters.add(new MFReportFilterParentModel(child));
            }
        }

        else if(reportType.equals("SIP Summary") || reportType.equals("Flexi - Invest Summary") || reportType.equals("SIP Without Active Mandate")) {
            ArrayList<MFReportFilterParentModel> parcelableArrayList = bundle.getParcelableArrayList("filterAppliedList1");
            if(parcelableArrayList != null) {
                sipFilters = new ArrayList<>();
                for (MFReportFilterParentModel child : parcelableArrayList)
                    sipFilters.add(new MFReportFilterParentModel(child));
            }
        }

        // Both the default range and the working range start from the passed dates. newInstance
        // passes none, which the SIP types never need because they skip setupDates.
        defaultFromDate = bundle.getString("fromDate");
        defaultToDate = bundle.getString("toDate");
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
    }

    private void bindViews(View rootView) {

        dateLayout = rootView.findViewById(ResourceIds.rl_dateView);

        orderListView = rootView.findViewById(ResourceIds.elvOrderReportFilter);
        sipListView = rootView.findViewById(ResourceIds.elvSIPorFlexi);

        fromDateLayout = rootView.findViewById(ResourceIds.rl_fromDate);
        toDateLayout   = rootView.findViewById(ResourceIds.rl_toDate);

        resetButton = rootView.findViewById(ResourceIds.tv_resetFilter);
        applyButton = rootView.findViewById(ResourceIds.tv_applyFilter);

        fromDateText = rootView.findViewById(ResourceIds.tv_fromDate);
        toDateText   = rootView.findViewById(ResourceIds.tv_toDate);

    }

    /**
     * Fills fromCalendar, toCalendar and the two labels, then wires taps on the date areas to
     * pickers. Any exception here is logged and reported rather than thrown.
     */
    private void setupDates() {
        try {

            // Both calendars start at the server time held by AppConfig, not at the device clock.
            Date today = new Date(AppConfig.getInstance().serverTime);

            toCalendar   = Calendar.getInstance();
            toCalendar.setTime(today);

            fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(today);

            // With no stored range, the order report starts 9 days back and other date reports
            // start one year back. Calendar is lenient, so day 5 minus 9 gives day -4, which rolls
            // back into the previous month.
            if(fromDate.isEmpty() || toDate.isEmpty()) {
                if(reportType.equals("Order Report"))
                    fromCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.get(Calendar.DAY_OF_MONTH)-9);
                else
                    fromCalendar.set(Calendar.YEAR, fromCalendar.get(Calendar.YEAR)-1);

                // The millisecond times are divided by 1000 before formatting.
                fromDate = AppConfig.getInstance().formatDate(fromCalendar.getTimeInMillis()/1000, "dd/MM/yyyy");
                toDate   = AppConfig.getInstance().formatDate(toCalendar.getTimeInMillis()/1000, "dd/MM/yyyy");

                // Defaults are recomputed only while usingDefaultDates is false, so after a reset
                // they keep their earlier values.
                if(!usingDefaultDates) {
                    defaultFromDate = AppConfig.getInstance().formatDate(fromCalendar.getTimeInMillis()/1000, "dd/MM/yyyy");
                    defaultToDate = AppConfig.getInstance().formatDate(toCalendar.getTimeInMillis()/1000, "dd/MM/yyyy");
                    usingDefaultDates = false;
                }
            }

            else {
                // A stored range must be in dd/MM/yyyy form. Calendar months are 0-based, hence
                // the minus one, and the time of day stays that of the server time.
                String[] dateArray = fromDate.split("/");
                fromCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateArray[0]));
                fromCalendar.set(Calendar.MONTH, Integer.valueOf(dateArray[1]) - 1);
                fromCalendar.set(Calendar.YEAR, Integer.valueOf(dateArray[2]));

                dateArray = toDate.split("/");
                toCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateArray[0]));
                toCalendar.set(Calendar.MONTH, Integer.valueOf(dateArray[1]) - 1);
                toCalendar.set(Calendar.YEAR, Integer.valueOf(dateArray[2]));
            }

            // Labels show dd-MMM-yyyy, and applyFilter and checkDateChanged convert that back.
            fromDateText.setText(AppConfig.getInstance().convertDateFormat(fromDate, "dd/MM/yyyy", "dd-MMM-yyyy"));
            toDateText.setText(AppConfig.getInstance().convertDateFormat(toDate, "dd/MM/yyyy", "dd-MMM-yyyy"));

            fromDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker(false, fromCalendar);
                }
            });

            toDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker(true, toCalendar);
                }
            });

        } catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setDate", "Error", e, "MFReportFilterFragment");
        }
    }

    /**
     * Date-only report types use just the range, with no filter list.
     */
    private void setupDateOnlyFilter() {
        setupDates();

    }

    /**
     * Reuses restored filters when present, and otherwise builds defaults from status and
     * reportData.
     */
    private void setupOrderList() {

        if(orderFilters == null || orderFilters.size() == 0)
            orderFilters = filterHelper.buildOrderFilters(getActivity(), status, reportData);

        orderAdapter = new ReportFilterAdapter(getActivity(), orderFilters);
        orderListView.setAdapter(orderAdapter);

        // Keep only one group expanded at a time
        orderListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i=0;i<orderAdapter.getGroupCount();i++) {
                    if (i != groupPosition)
                        orderListView.collapseGroup(i);
                }
            }
        });
    }

    private void setupOrderReport() {
        setupDates();
        setupOrderList();
    }

    private void setupSipList() {

        // The SIP builder takes reportData before status, the reverse of the order builder.
        if(sipFilters == null || sipFilters.size() == 0)
            sipFilters = filterHelper.buildSipFilters(getActivity(), reportData, status);

        sipAdapter = new ReportFilterSimpleAdapter(getActivity(), sipFilters);
        sipListView.setAdapter(sipAdapter);

        // Keep only one group expanded at a time
        sipListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i=0;i<sipAdapter.getGroupCount();i++) {
                    if (i != groupPosition)
                        sipListView.collapseGroup(i);
                }
            }
        });
    }

    /**
     * Requires readArguments and bindViews to have run first. The three listed types take the SIP
     * branch, and any type other than those and the order report, such as the dividend report,
     * gets the date-only layout.
     */
    private void showFiltersForType() {
        if(reportType.equals("Order Report")) {
            dateLayout.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.VISIBLE);
            sipListView.setVisibility(View.GONE);
            setupOrderReport();
        }

        else if(reportType.equals("SIP Summary") ||
                reportType.equals("Flexi - Invest Summary") ||
                reportType.equals("SIP Without Active Mandate")) {

            dateLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.GONE);
            sipListView.setVisibility(View.VISIBLE);
            setupSipList();
        }

        else {
            dateLayout.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
            sipListView.setVisibility(View.GONE);
            setupDateOnlyFilter();
        }
    }

    /**
     * isToDate picks which label and calendar the chosen day is written to, and the picker opens
     * on the given calendar's day.
     */
    private void showDatePicker(final boolean isToDate, final Calendar calendar) {

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Picker months are 0-based, so 1 is added for the label while the calendar takes
                // the raw value.
                if(!isToDate) {
                    fromDateText.setText(AppConfig.getInstance().convertDateFormat(formatDate(year, monthOfYear + 1, dayOfMonth), "dd/MM/yyyy", "dd-MMM-yyyy"));
                    fromCalendar.set(Calendar.YEAR, year);
                    fromCalendar.set(Calendar.MONTH, monthOfYear);
                    fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // When the new from day falls after toCalendar, the to label is set to that
                    // same day so the shown range does not run backwards.
                    if (toCalendar.getTimeInMillis() < fromCalendar.getTimeInMillis())
                        toDateText.setText(AppConfig.getInstance().convertDateFormat(formatDate(year, monthOfYear + 1, dayOfMonth), "dd/MM/yyyy", "dd-MMM-yyyy"));
                }

                else {
                    toDateText.setText(AppConfig.getInstance().convertDateFormat(formatDate(year, monthOfYear + 1, dayOfMonth), "dd/MM/yyyy", "dd-MMM-yyyy"));
                    toCalendar.set(Calendar.YEAR, year);
                    toCalendar.set(Calendar.MONTH, monthOfYear);
                    toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Touching outside the dialog does not cancel it.
        datePickerDialog.setCanceledOnTouchOutside(false);

        // The to picker cannot go earlier than one hour before the from instant, and neither
        // picker goes past one hour after server time.
        if(isToDate) datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis() - (60 * 60 * 1000));
        datePickerDialog.getDatePicker().setMaxDate(AppConfig.getInstance().serverTime + (60 * 60 * 1000));
        datePickerDialog.show();
    }

    /**
     * Does nothing without a listener. The dates sent come from the labels rather than the
     * calendars, converted to dd/MM/yyyy, and the SIP types send only their filter list.
     */
    private void applyFilter() {
        if(listener!=null) {
            if(reportType.equals("Order Report")) {
                // filterChanged must be refreshed here before it is passed on.
                checkDateChanged(fromText(), toText());
                listener.onApplyOrderFilter(filterChanged, AppConfig.getInstance().convertDateFormat(fromText(), "dd-MMM-yyyy", "dd/MM/yyyy"), AppConfig.getInstance().convertDateFormat(toText(), "dd-MMM-yyyy", "dd/MM/yyyy"), orderFilters, usingDefaultDates);
            }

            else if(reportType.equals("SIP Summary") ||
                    reportType.equals("Flexi - Invest Summary") ||
                    reportType.equals("SIP Without Active Mandate")) {
                listener.onApplySipFilter(sipFilters, usingDefaultDates);
            }

            else {
                checkDateChanged(fromText(), toText());
                listener.onApplyDividendFilter(filterChanged, AppConfig.getInstance().convertDateFormat(fromText(), "dd-MMM-yyyy", "dd/MM/yyyy"), AppConfig.getInstance().convertDateFormat(toText(), "dd-MMM-yyyy", "dd/MM/yyyy"), usingDefaultDates);
            }
        }
    }

    private String fromText() {
        return fromDateText.getText().toString();
    }

    private String toText() {
        return toDateText.getText().toString();
    }
    /**
     * Clearing the lists and the working range makes the setup methods rebuild their defaults, and
     * the status passed to the builders becomes All.
     */
    private void resetFilter() {


        status = "All";
        usingDefaultDates = true;
        if(reportType.equals("Order Report")) {
            orderFilters = null;
            fromDate = "";
            toDate = "";
            setupOrderReport();
        } else if(reportType.equals("SIP Summary") || reportType.equals("Flexi - Invest Summary") || reportType.equals("SIP Without Active Mandate")) {
            sipFilters = null;
            setupSipList();
        } else {
            fromDate = "";
            toDate = "";
            setupDateOnlyFilter();
        }

        Toast.makeText(getActivity(), "Filter Reset", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares case-insensitively against the default range, and a difference at either end counts
     * as changed. For example, a range whose from date matches but whose to date differs gives
     * true.
     */
    private void checkDateChanged(String fromSelectedDate, String toSelectedDate) {
        fromSelectedDate = AppConfig.getInstance().convertDateFormat(fromSelectedDate, "dd-MMM-yyyy", "dd/MM/yyyy");
        toSelectedDate = AppConfig.getInstance().convertDateFormat(toSelectedDate, "dd-MMM-yyyy", "dd/MM/yyyy");

        filterChanged = !defaultFromDate.equalsIgnoreCase(fromSelectedDate) ||
                !defaultToDate.equalsIgnoreCase(toSelectedDate);
    }

    /**
     * Sets the arguments for the date-only dividend layout, and must be called before the
     * fragment's view is created.
     */
    public void newDividendInstance(String from, String to){

        Bundle bundle = new Bundle();
        bundle.putString("mReportType", "Dividend Report");
        bundle.putString("fromDate", from);
        bundle.putString("toDate", to);

        setArguments(bundle);
    }

    /**
     * Builds order report arguments with a starting range. Empty dates make setupDates fall back
     * to the last 9 days.
     */
    public void newOrderInstance(ArrayList<MFReportModel> reportData, String status, ArrayList<MFReportFilterParentModel> filtersApplied, String from, String to) {

        // Arguments for displaying the filters
        Bundle bundle = new Bundle();
        bundle.putString("mReportType", "Order Report");
        bundle.putParcelableArrayList("reportDataList", reportData);
        bundle.putString("status", status);
        bundle.putParcelableArrayList("filterAppliedList1", filtersApplied);
        bundle.putString("fromDate", from);
        bundle.putString("toDate", to);

        setArguments(bundle);
    }

    /**
     * Carries no dates, which the SIP types don't use.
     */
    public void newInstance(String reportType, ArrayList<MFReportModel> reportData, String status, ArrayList<MFReportFilterParentModel> filtersApplied) {

        // Arguments for displaying the filters
        Bundle bundle = new Bundle();
        bundle.putString("mReportType", reportType);
        bundle.putParcelableArrayList("reportDataList", reportData);
        bundle.putString("status", status);
        bundle.putParcelableArrayList("filterAppliedList1", filtersApplied);

        setArguments(bundle);
    }

    /**
     * Receives dismiss and apply events, and every path that calls it checks it for null first.
     */
    public ReportFilterListener listener;

    public void setListener(ReportFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.mf_fragment_report_filter, container, false);

        // A tap on the blank area notifies the listener and pops the back stack, whose view
        // teardown then reaches onDestroyView. With no listener the tap does nothing.
        rootView.findViewById(ResourceIds.blankView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onDismiss();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // Order matters here: the arguments give the type, and the views must exist before the
        // filters fill them.
        readArguments();
        bindViews(rootView);
        showFiltersForType();

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilter();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });

        // Paired with setSortShowing(false) in onDestroyView.
        FragmentHost.getInstance().getListener().setSortShowing(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, including the back-stack pop, so the listener hears
        // onDismiss here as well.
        super.onDestroyView();
        FragmentHost.getInstance().getListener().setSortShowing(false);

        if(listener!=null)
            listener.onDismiss();
    }

    /**
     * Each apply call carries usingDefaultDates as defaultDateSelected, and every date passed is
     * in dd/MM/yyyy.
     */
    public interface ReportFilterListener {
        void onDismiss();
        void onApplyOrderFilter(boolean filterChanged, String fromDate, String toDate, ArrayList<MFReportFilterParentModel> orderFilters, boolean defaultDateSelected);
        void onApplyDividendFilter(boolean filterChanged, String fromDate, String toDate, boolean defaultDateSelected);
        void onApplySipFilter(ArrayList<MFReportFilterParentModel> sipFilters, boolean defaultDateSelected);
    }
}
