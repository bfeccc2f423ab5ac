/*
 * Shows portfolio rows for a RecyclerView in one of two layouts, chosen for the whole list by the
 * byte set through setViewType: 0 gives FolioViewHolder rows and any other value gives
 * BenchmarkViewHolder rows. On every bind, both paths clear the row container and re-add prebuilt
 * cell layouts in the order of the header list, picking each cell by the header's numeric id. Rows
 * are striped by position parity, with colours that depend on ThemeManager.currentTheme.
 * updateData swaps the folio and header lists together and refreshes every row, and row clicks go
 * to an optional SortCallback.
 */
package app.mf.portfolio;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelPerformanceModel;

import app.codec.AppConfig;
import app.fenrovel.SortCallback;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PortfolioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for colour lookups and for applyChangeColor.
     */
    private final Activity activity;
    private List<CategoryViewFolioModel> folios;
    /**
     * Column definitions; their order decides the order in which cells are added to a row, and a
     * null list leaves rows without cells.
     */
    private ArrayList<HeaderModel> headers;
    private SortCallback listener;
    /**
     * Single view type for every row, defaulting to 0: 0 selects the plain layout and anything
     * else the benchmark layout.
     */
    private byte viewType;

    public PortfolioListAdapter(Activity activity, List<CategoryViewFolioModel> folios, ArrayList<HeaderModel> tableHeaderModels) {
        this.folios = folios;
        this.headers = tableHeaderModels;
        this.activity = activity;
    }

    public void setListener(SortCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folios.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows built under one value share one
        // layout.
        return viewType;
    }

    /**
     * Only stores the value and does not notify the adapter; holders already created keep their
     * class, and onBindViewHolder picks its branch by the holder's class, not by this field.
     */
    public void setViewType(byte viewType) {
        this.viewType = viewType;
    }

    /**
     * Both lists are replaced together because the header ids decide which cells each row shows;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void updateData(List<CategoryViewFolioModel> folios, ArrayList<HeaderModel> tableHeaderModels) {
        this.folios = folios;
        this.headers = tableHeaderModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        final CategoryViewFolioModel folio = folios.get(position);
        // The branch follows the holder's actual class, so a holder created under an earlier view
        // type is still bound to match its own layout.
        if (baseViewHolder instanceof FolioViewHolder) {
            FolioViewHolder holder = (FolioViewHolder) baseViewHolder;
            // Theme 0 alternates offWhite2 on even positions and white on odd ones; any other
            // theme alternates black and black3. Example: position 3 under theme 0 is white.
            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
                } else {
                    holder.rowLayout.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
                } else {
                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
                }
            }
            holder.rowLayout.setTag(position);
            // rowLayout and columnsLayout are the same view, so this removes every cell before the
            // loop re-adds the ones the headers ask for; without it, re-adding a cell that still
            // has this parent would throw IllegalStateException.
            holder.columnsLayout.removeAllViews();
            // Declared outside the loop and set only in cases 905 and 928; both start at zero on
            // each bind.
            double returnPercentage = 0.0f;
            float absoluteReturn = 0.0f;
            if (headers != null) {
                // Each header id must appear at most once, because a cell layout can be added only
                // once; ids without a case add nothing. Example: headers [903, 902] add
                // column2Layout and then column1Layout.
                for (int i = 0; i < headers.size(); i++) {
                    switch (headers.get(i).id) {
                        case 902:
                            holder.columnsLayout.addView(holder.column1Layout);
                            // These strings are parsed without a guard, so a non-numeric value
                            // throws out of binding; only cases 905 and 928 catch
                            // NumberFormatException.
                            holder.column1Text.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getProfitLoss()), true, 2));
                            break;
                        case 903:
                            holder.columnsLayout.addView(holder.column2Layout);
                            holder.column2Text.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getOneYearReturn()), true, 2));
                            break;
                        case 906:
                            holder.columnsLayout.addView(holder.column3Layout);
                            // Formatted with three decimal places, while the other formatNumber
                            // columns use two.
                            holder.column3Text.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getFiveYearReturn()), true, 3));
                            break;
                        case 907:
                            holder.columnsLayout.addView(holder.column4Layout);
                            holder.column4Text.setText(ViewUtils2.formatString(folio.getMarketValue(), 4));
                            break;
                        case 929:
                            holder.columnsLayout.addView(holder.column4SecondLayout);
                            holder.column4SecondText.setText(AppConfig.getInstance().formatDate(folio.getLastUpdated(), "d-MMM-yyyy"));
                            break;
                        case 908:
                            holder.columnsLayout.addView(holder.column5Layout);
                            // Appends a percent sign to the raw string without parsing or
                            // formatting it.
                            holder.column5Text.setText(folio.getUnrealizedGain() + "%");
                            break;
                        case 909:
                            holder.columnsLayout.addView(holder.column6Layout);
                            holder.column6Text.setText(folio.getChangePercent() + "%");
                            break;
                        case 910:
                            holder.columnsLayout.addView(holder.column7Layout);
                            holder.column7Text.setText(folio.getCurrentValue());
                            holder.column7SecondText.setText(folio.getCategory());
                            break;
                        case 904:
                            holder.columnsLayout.addView(holder.column8Layout);
                            holder.column8Text.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getAbsoluteReturn()), true, 2));
                            // Passes the reference "0" and the raw string to applyChangeColor,
                            // which sets the text colour of column8Text.
                            AppConfig.getInstance().applyChangeColor(activity, holder.column8Text, "0", folio.getAbsoluteReturn());
                            break;
                        case 905:
                            holder.columnsLayout.addView(holder.column8SecondLayout);
                            // An unparsable value is logged and treated as 0, so the cell shows
                            // "0.00" instead of failing the bind.
                            try {
                                returnPercentage = Double.parseDouble(folio.getReturnPercentage());
                            } catch (NumberFormatException e) {
                                ExceptionLogger.logException(e);
                                returnPercentage = 0.0;
                            }
                            // If the lower-cased invested-amount string contains "growth", the
                            // cell shows "N/A" whatever the parsed value; otherwise zero shows the
                            // literal "0.00" and any other value is formatted to two decimals.
                            // Example: "12.5" without "growth" goes through formatNumber(12.5,
                            // true, 2). getInvestedAmount must not return null here.
                            if (!folio.getInvestedAmount().toLowerCase().contains("growth")) {
                                if (returnPercentage == 0.0) {
                                    holder.column8SecondText.setText("0.00");
                                } else {
                                    holder.column8SecondText.setText(AppConfig.getInstance().formatNumber(returnPercentage, true, 2));
                                }
                            } else {
                                holder.column8SecondText.setText("N/A");
                            }
                            break;
                        case 928:
                            holder.columnsLayout.addView(holder.column8ThirdLayout);
                            // Same steps as case 905, but getExtra4 is parsed as a float and the
                            // result goes to column8ThirdText.
                            try {
                                absoluteReturn = Float.parseFloat(folio.getExtra4());
                            } catch (NumberFormatException e) {
                                ExceptionLogger.logException(e);
                                absoluteReturn = 0.0f;
                            }
                            if (!folio.getInvestedAmount().toLowerCase().contains("growth")) {
                                if (absoluteReturn == 0.0f) {
                                    holder.column8ThirdText.setText("0.00");
                                } else {
                                    holder.column8ThirdText.setText(AppConfig.getInstance().formatNumber(absoluteReturn, true, 2));
                                }
                            } else {
                                holder.column8ThirdText.setText("N/A");
                            }
                            break;
                        case 911:
                            holder.columnsLayout.addView(holder.column9Layout);
                            holder.column9Text.setText(folio.getFolioType());
                            break;
                    }
                }
            }
            // A new listener is set on each bind so it captures this bind's folio and position.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterApplied(folio, position);
                    }
                }
            });
        } else {
            // Any holder that is not a FolioViewHolder is cast to BenchmarkViewHolder.
            BenchmarkViewHolder holder = (BenchmarkViewHolder) baseViewHolder;
            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    holder.container.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
                } else {
                    holder.container.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    holder.container.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
                } else {
                    holder.container.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
                }
            }
            holder.container.setTag(position);
            // Clears the cells so the header loop below can re-add them without duplicates and
            // without the already-has-a-parent exception.
            holder.container.removeAllViews();
            if (headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    // Six header ids map to benchmark cells: 907, 929 and 910 are shared with the
                    // plain layout, while 912 to 914 occur only here.
                    switch (headers.get(i).id) {
                        case 912:
                            holder.container.addView(holder.cell1);
                            break;
                        case 913:
                            holder.container.addView(holder.cell2);
                            break;
                        case 914:
                            holder.container.addView(holder.cell3);
                            break;
                        case 907:
                            holder.container.addView(holder.cell5);
                            break;
                        case 929:
                            holder.container.addView(holder.cell5Second);
                            break;
                        case 910:
                            holder.container.addView(holder.cell4);
                            break;
                    }
                }
            }
            // Values shown when no performance row of type 2 supplies them.
            String firstColumn = "0";
            String secondColumn = "0";
            String thirdColumn = "0";
            String portfolioFirstColumn = "0";
            String portfolioSecondColumn = "0";
            String portfolioThirdColumn = "0";
            // Only performance rows of type 2 count. A row named "Benchmark" in any letter case
            // fills the Second texts of columns 1 to 3, and any other name fills the plain ones;
            // when several rows of a kind qualify, the last one wins. getPerformances must not
            // return null here.
            for (int i = 0; i < folio.getPerformances().size(); i++) {
                FenroVelPerformanceModel performance = folio.getPerformances().get(i);
                if (performance.getRowType() == 2) {
                    if (performance.getName().equalsIgnoreCase("Benchmark")) {
                        firstColumn = performance.getFirstValue();
                        secondColumn = performance.getSecondValue();
                        thirdColumn = performance.getThirdValue();
                    } else {
                        portfolioFirstColumn = performance.getFirstValue();
                        portfolioSecondColumn = performance.getSecondValue();
                        portfolioThirdColumn = performance.getThirdValue();
                    }
                }
            }
            // Every text is set whether or not its cell was added above, so a cell left out by the
            // headers still holds current values.
            holder.value5.setText(ViewUtils2.formatString(folio.getMarketValue(), 4));
            holder.value5Second.setText(AppConfig.getInstance().formatDate(folio.getLastUpdated(), "d-MMM-yyyy"));
            holder.column4Text.setText(folio.getCurrentValue());
            holder.column4SecondText.setText(folio.getCategory());
            holder.column1Second.setText(firstColumn);
            holder.column2Second.setText(secondColumn);
            holder.column3Second.setText(thirdColumn);
            holder.column1.setText(portfolioFirstColumn);
            holder.column2.setText(portfolioSecondColumn);
            holder.column3.setText(portfolioThirdColumn);
            holder.container.setTag(position);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterApplied(folio, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns the adapter-wide field.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.mf_portfolio_list_content, parent, false);
            return new FolioViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.mf_portfolio_list_content_benchmark, parent, false);
            return new BenchmarkViewHolder(itemView);
        }
    }

    /**
     * Caches the row container and every optional cell; binding detaches and re-adds these cell
     * layouts instead of looking them up again.
     */
    public class FolioViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout, columnsLayout;
        public TextView column1Text, column2Text, column3Text, column4Text, column4SecondText, column8Text,
                column5Text, column6Text, column9Text, column8SecondText, column8ThirdText, column7Text, column7SecondText;
        public LinearLayout column1Layout, column2Layout, column3Layout, column4Layout, column4SecondLayout, column5Layout,
                column6Layout, column7Layout, column8Layout, column9Layout, column8SecondLayout, column8ThirdLayout;

        public FolioViewHolder(View view) {
            super(view);

            // Both fields resolve the same id, so the row whose background and click are set is
            // also the container the cells are added to.
            rowLayout = (LinearLayout) view.findViewById(ResourceIds.mainScrhemeContentLayout);
            columnsLayout = (LinearLayout) view.findViewById(ResourceIds.mainScrhemeContentLayout);

            column1Text = (TextView) view.findViewById(ResourceIds.tv_column1);
            column2Text = (TextView) view.findViewById(ResourceIds.tv_column2);
            column3Text = (TextView) view.findViewById(ResourceIds.tv_column3);
            column4Text = (TextView) view.findViewById(ResourceIds.tv_column4);
            column4SecondText = (TextView) view.findViewById(ResourceIds.tv_column4_2);
            column5Text = (TextView) view.findViewById(ResourceIds.tv_column5);
            column6Text = (TextView) view.findViewById(ResourceIds.tv_column6);
            column7Text = (TextView) view.findViewById(ResourceIds.tv_column7);
            column7SecondText = (TextView) view.findViewById(ResourceIds.tv_column7_2);
            column8Text = (TextView) view.findViewById(ResourceIds.tv_column8);
            column9Text = (TextView) view.findViewById(ResourceIds.tv_column9);
            column8SecondText = (TextView) view.findViewById(ResourceIds.tv_column8_2);
            column8ThirdText = (TextView) view.findViewById(ResourceIds.tv_column8_3);

            column1Layout = (LinearLayout) view.findViewById(ResourceIds.column1);
            column2Layout = (LinearLayout) view.findViewById(ResourceIds.column2);
            column3Layout = (LinearLayout) view.findViewById(ResourceIds.column3);
            column4Layout = (LinearLayout) view.findViewById(ResourceIds.column4);
            column4SecondLayout = (LinearLayout) view.findViewById(ResourceIds.column4_2);
            column5Layout = (LinearLayout) view.findViewById(ResourceIds.column5);
            column6Layout = (LinearLayout) view.findViewById(ResourceIds.column6);
            column7Layout = (LinearLayout) view.findViewById(ResourceIds.column7);
            column8Layout = (LinearLayout) view.findViewById(ResourceIds.column8);
            column9Layout = (LinearLayout) view.findViewById(ResourceIds.column9);
            column8SecondLayout = (LinearLayout) view.findViewById(ResourceIds.column8_2);
            column8ThirdLayout = (LinearLayout) view.findViewById(ResourceIds.column8_3);
        }
    }

    /**
     * Holds the benchmark layout: onBindViewHolder writes portfolio values to column1 to column3
     * and benchmark values to their Second counterparts.
     */
    public class BenchmarkViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        public TextView value5, value5Second, column1, column2, column3, column4Text, column1Second, column2Second, column3Second, column4SecondText;
        LinearLayout cell1, cell2, cell3, cell4, cell5, cell5Second;

        public BenchmarkViewHolder(View itemView) {
            super(itemView);
            // Row container, looked up by the same id name as in the plain layout; it is both the
            // striped, clickable row and the parent the cells are added to.
            container = (LinearLayout) itemView.findViewById(ResourceIds.mainScrhemeContentLayout);
            column1 = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column1);
            column2 = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column2);
            column3 = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column3);
            column4Text = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column4);

            column1Second = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column1_2);
            column2Second = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column2_2);
            column3Second = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column3_2);
            column4SecondText = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column4_2);

            cell1 = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column1);
            cell2 = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column2);
            cell3 = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column3);
            cell4 = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column4);
            cell5 = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column5);
            cell5Second = (LinearLayout) itemView.findViewById(ResourceIds.benchmark_column5_2);

            value5 = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column5);
            value5Second = (TextView) itemView.findViewById(ResourceIds.tv_benchmark_column5_2);
        }
    }


}
