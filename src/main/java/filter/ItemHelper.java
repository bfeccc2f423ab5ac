/*
 * Turns the loaded report rows into the filter groups of the report screen, each group a parent
 * model with its child options. The list builders add their groups in a fixed order, so the
 * position of a group is its meaning to the reader of the list. Option values are gathered into
 * LinkedHashSets, which drop duplicates and keep the order in which the rows first showed them.
 * buildStatusFilter is shared by the order builder and the SIP builder, and it leaves exactly one
 * status checked.
 */
package filter;

import android.content.Context;

import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterChildModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterParentModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the filter groups of the mutual-fund report screen from the loaded report rows. The
 * group positions are the ones the report list reads back: for the order report 0 status,
 * 1 order mode, 2 the advanced-search toggle, 3 order type, 4 holding, 5 channel, 6 payment
 * status; for the SIP and flexi reports 0 scheme, 1 scheme type, 2 status, 3 mode.
 */
public class ItemHelper {

    /** The distinct statuses of the rows, in the order first seen. */
    public Set<String> collectStatuses(List<MFReportModel> reports) {
        // A null list gives an empty set, which makes the status group a lone "All".
        Set<String> statuses = new LinkedHashSet<>();
        if (reports != null) {
            for (MFReportModel report : reports) {
                statuses.add(report.status);
            }
        }
        return statuses;
    }

    /**
     * The status group, with the options in the status spinner's order (sorted, "All" first when
     * there are two or more) and the selected status checked; the first option when it is absent.
     */
    public MFReportFilterParentModel buildStatusFilter(String selectedStatus, List<MFReportModel> reports) {
        // For statuses [Pending, Active, Pending] the set is {Pending, Active}, and sorting plus
        // "All" gives [All, Active, Pending]. A single status stays alone with no "All", and no
        // rows give just ["All"].
        ArrayList<String> names = new ArrayList<>(collectStatuses(reports));
        if (names.size() > 1) {
            Collections.sort(names);
            names.add(0, "All");
        } else if (names.isEmpty()) {
            names.add("All");
        }
        MFReportFilterParentModel group = new MFReportFilterParentModel("Status");
        group.children = new ArrayList<>();
        boolean found = false;
        for (String name : names) {
            // The match ignores case, and only the first match is checked; a null selectedStatus
            // matches nothing.
            boolean checked = !found && name.equalsIgnoreCase(selectedStatus);
            found |= checked;
            group.children.add(new MFReportFilterChildModel(name, name, checked));
        }
        // When nothing matched, the first option is checked, so "Expired" against [All, Active,
        // Pending] checks "All".
        if (!found) {
            group.children.get(0).checked = true;
        }
        return group;
    }

    public ArrayList<MFReportFilterParentModel> buildOrderFilters(Context context, String status, List<MFReportModel> reports) {
        Set<String> orderTypes = new LinkedHashSet<>();
        Set<String> channels = new LinkedHashSet<>();
        Set<String> paymentStatuses = new LinkedHashSet<>();
        if (reports != null) {
            for (MFReportModel report : reports) {
                // Only order rows supply the order type, channel and payment status options, while
                // the status group above reads every row.
                if (report instanceof MFOrderReportModel) {
                    MFOrderReportModel order = (MFOrderReportModel) report;
                    addIfPresent(orderTypes, order.transactionType3);
                    addIfPresent(channels, order.getExchangeName());
                    addIfPresent(paymentStatuses, order.paymentStatus);
                }
            }
        }
        // Groups are added in the position order the report list reads them, so inserting or
        // reordering a group changes what every later position means.
        ArrayList<MFReportFilterParentModel> groups = new ArrayList<>();
        groups.add(buildStatusFilter(status, reports));
        groups.add(singleChoice("Order Mode", "All", "Self", "ORO"));

        // This group has no options; only its selectedPosition of 1 is set.
        MFReportFilterParentModel advanced = new MFReportFilterParentModel("Advanced Search");
        advanced.children = new ArrayList<>();
        advanced.selectedPosition = 1;
        groups.add(advanced);

        groups.add(multiChoice("Order Type", orderTypes, false));
        groups.add(singleChoice("Holding", "All", "DEMAT", "NON-DEMAT"));
        // Channel is the only multi-choice group here that starts with an "All" option, and that
        // option's value is "".
        groups.add(multiChoice("Channel", channels, true));
        groups.add(multiChoice("Payment Status", paymentStatuses, false));
        return groups;
    }

    public ArrayList<MFReportFilterParentModel> buildSipFilters(Context context, List<MFReportModel> reports, String status) {
        MFReportFilterParentModel schemes = new MFReportFilterParentModel("Scheme");
        schemes.children = new ArrayList<>();
        // "All" has an empty id and starts checked, ahead of the schemes.
        schemes.children.add(new MFReportFilterChildModel("All", "", true));
        Set<String> schemeIds = new LinkedHashSet<>();
        Set<String> schemeTypes = new LinkedHashSet<>();
        if (reports != null) {
            for (MFReportModel report : reports) {
                // add returns false for an id already seen, so each scheme id gets one option,
                // named after its first row.
                if (schemeIds.add(report.schemeId)) {
                    schemes.children.add(new MFReportFilterChildModel(report.schemeName, report.schemeId));
                }
                // Blank categories are skipped, and the other categories keep their first-seen
                // order.
                addIfPresent(schemeTypes, report.category);
            }
        }
        ArrayList<MFReportFilterParentModel> groups = new ArrayList<>();
        groups.add(schemes);
        MFReportFilterParentModel types = new MFReportFilterParentModel("Scheme Type");
        types.children = new ArrayList<>();
        for (String type : schemeTypes) {
            types.children.add(new MFReportFilterChildModel(type, type));
        }
        groups.add(types);
        groups.add(buildStatusFilter(status, reports));
        groups.add(singleChoice("Mode", "All", "Self", "ORO"));
        return groups;
    }

    /**
     * A value that is null, empty or only whitespace is skipped; any other value is stored
     * untrimmed, so " NSE " and "NSE" are two options.
     */
    private static void addIfPresent(Set<String> values, String value) {
        if (value != null && !value.trim().isEmpty()) {
            values.add(value);
        }
    }

    /** Radio options with the first one checked. */
    private static MFReportFilterParentModel singleChoice(String title, String... names) {
        MFReportFilterParentModel group = new MFReportFilterParentModel(title);
        group.children = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // The first name starts checked, and in these groups that is always "All".
            group.children.add(new MFReportFilterChildModel(names[i], names[i], i == 0));
        }
        return group;
    }

    /** Check-box options, none checked; with selectAll an "All" option comes first. */
    private static MFReportFilterParentModel multiChoice(String title, Set<String> names, boolean selectAll) {
        MFReportFilterParentModel group = new MFReportFilterParentModel(title);
        // Multi-choice groups start expanded.
        group.isExpanded = true;
        group.children = new ArrayList<>();
        if (selectAll) {
            group.children.add(new MFReportFilterChildModel("All", ""));
        }
        for (String name : names) {
            group.children.add(new MFReportFilterChildModel(name, name));
        }
        return group;
    }
}
