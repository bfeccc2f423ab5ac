/*
 * Shows a full-screen bar chart of open interest or OI change for one option scrip and one expiry,
 * with two PCR values beside it. onCreate runs initViews, readIntentExtras, setupExpiryPopup and
 * then loadChartData in that order, since each step reads what the one before set: the views, then
 * the scrip and starting expiry index, then the expiry list. Picking another date in the popup
 * updates expiryIndex and repeats loadChartData. That method's callback checks the index, so only
 * the latest request redraws the chart.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.ListPopupWindow;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.MfChartEngine.BarChart;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.master2.ScripRepository;
import app.quote.HoldingsResponse;
import app.util.ViewUtils2;
import feedback.FeedbackUiState;
import options.TickListener;

import java.util.ArrayList;
import java.util.List;

public class OptionChainChartActivity extends BaseActivity implements View.OnClickListener
{
    private int expiryIndex;
    private IScrip scrip;
    private CustomTextView pcrOiView;
    private CustomTextView pcrVolView;
    private boolean isOiChange;
    private CustomTextView expiryDateView;
    private ListPopupWindow expiryPopup;
    private List<Long> expiryDates;
    private ExpiryDateAdapter expiryAdapter;
    private BarChart chart;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_option_chain_chart);
        initViews();
        readIntentExtras();
        setupExpiryPopup();
        loadChartData();
        // Clears the shared chart helper's scale lock each time this screen is created.
        OptionChartHelper.getInstance().scaleLocked = false;
    }

    /**
     * Does nothing unless expiryIndex is a valid index into expiryDates. The result
     * fields replace the PCR values passed in the intent.
     */
    private void loadChartData()
    {
        if(expiryIndex < 0 || expiryIndex >= expiryDates.size())
        {
            return;
        }
        // Captured so that a response can be matched with the expiry it was requested for. For
        // example, pick index 2, then 3 before the first reply lands; the reply for 2 finds
        // expiryIndex at 3 and is dropped.
        final int requestedIndex = expiryIndex;
        OptionChainGraphTask task = new OptionChainGraphTask(this, scrip.getScripCode(), scrip.getExchange().getValue(), expiryDates.get(expiryIndex), new OptionChainGraphTask.OptionChainCallback()
        {
            @Override
            public void onChainLoaded(HoldingsResponse result)
            {
                if(requestedIndex != expiryIndex)
                {
                    return;
                }
                // The response's totalPnl fills the PCR volume label and totalValue fills the PCR
                // OI label.
                pcrVolView.setText(ViewUtils2.formatFloat(result.totalPnl, 2));
                pcrOiView.setText(ViewUtils2.formatFloat(result.totalValue, 2));
                OptionChartHelper.getInstance().showOptionChart(OptionChainChartActivity.this, chart, isOiChange, result.items, -100f);
            }

            @Override
            public void onError()
            {

            }
        });
        // On the thread pool executor, requests for different expiries may overlap; the index
        // check keeps a slow reply from overwriting a newer chart.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // Missing keys fall back to defaults: isOiChange false, expiryIndex 0, and N/A for
            // empty or absent PCR strings. OI change mode hides the lakhs label and switches the
            // title.
            isOiChange = bundle.getBoolean("isOiChange", false);
            scrip = bundle.getParcelable("iScripObject");
            expiryIndex = bundle.getInt("expiryIndex");
            String pcrOi = bundle.getString("pcrOi");
            String pcrVol = bundle.getString("pcrVol");
            ((CustomTextView)findViewById(R.id.tvScripName)).setText(scrip == null ? "N/A" : scrip.getScripCode());
            pcrOiView.setText(TextUtils.isEmpty(pcrOi) ? "N/A" : pcrOi);
            pcrVolView.setText(TextUtils.isEmpty(pcrVol) ? "N/A" : pcrVol);
            findViewById(R.id.tvLabelLakhs).setVisibility(isOiChange ? View.GONE : View.VISIBLE);
            ((CustomTextView)findViewById(R.id.tvTitle)).setText(isOiChange ? "OI CHANGE" : "OPEN INTEREST");
        }

    }

    private void loadExpiryDates()
    {
        // Dates come from the exchange that getFNOExchangeValue returns for the scrip's exchange,
        // for OptionType.CE; the popup and the chart request both read this list.
        this.expiryDates = ScripRepository.getInstance().getExpiryDates(this, Exchanges.getFNOExchangeValue(scrip.getExchange()).getValue(), scrip.getScripCode(), OptionType.CE.getValue(), 0);
    }

    private void initViews()
    {
        pcrOiView = (CustomTextView) findViewById(R.id.tvPcrOi);
        pcrVolView = (CustomTextView) findViewById(R.id.tvPcrVol);
        chart = (BarChart) findViewById(R.id.barChart);
        expiryDateView = (CustomTextView) findViewById(R.id.tvExpiryDate);
        // One oval shape is recoloured and applied twice to paint the call and put legend dots.
        ShapeBuilder circleShape = new ShapeBuilder(this);
        circleShape.setShape(GradientDrawable.OVAL);
        circleShape.setFillColorRes(R.color.option_chain_graph_call).apply(findViewById(R.id.dotCallOi));
        circleShape.setFillColorRes(R.color.option_chain_graph_put).apply(findViewById(R.id.dotPutOi));
        chart.setNoDataTextColor(AppConfig.getInstance().getThemeColor(this, R.attr.fortyPercentStyle));
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivCollapse).setOnClickListener(this);
        findViewById(R.id.layoutExpiry).setOnClickListener(this);
    }

    private void setupExpiryPopup()
    {
        expiryPopup = new ListPopupWindow(this);
        // The empty list is replaced right away by the repository result, which is the list the
        // adapter and loadChartData then read.
        this.expiryDates = new ArrayList<>();
        loadExpiryDates();
        this.expiryAdapter=new ExpiryDateAdapter(this, this.expiryDates, expiryPopup, new TickListener()
        {
            @Override
            public void onTickUpdate(long value, int position)
            {
                // The popup closes on any pick; picking the date already selected changes nothing.
                expiryPopup.dismiss();
                if(expiryIndex == position)
                {
                    return;
                }

                expiryIndex = position;
                String mSelectedDate = AppConfig.getInstance().formatDate(expiryDates.get(expiryIndex), "dd-MMM-yyyy");
                expiryDateView.setText(mSelectedDate);
                loadChartData();
            }
        });
        expiryPopup.setAdapter(expiryAdapter);
        expiryPopup.setAnchorView(expiryDateView);
        expiryPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.one_hundred_fifty_dp));
        expiryPopup.setHeight(getResources().getDimensionPixelSize(R.dimen._180dp));
        expiryPopup.setModal(true);
        // Sizing waits for layout so that expiryDateView has a width. The popup is that width plus
        // 50 dp, shifted left by 25 dp to stay centred. Its height is 35 dp per date, capped at a
        // third of the display height: 4 dates give 140 dp, while a long list stops at the cap.
        expiryDateView.post(new Runnable()
        {
            @Override
            public void run()
            {
                int padding = AppConfig.getInstance().dpToPx(OptionChainChartActivity.this, 50);
                int width = padding + expiryDateView.getWidth();
                int maxHeight = AppHelper2.getInstance().getDisplayHeight(OptionChainChartActivity.this) / 3;
                expiryPopup.setWidth(width);
                expiryPopup.setHorizontalOffset(-(padding / 2));
                if(expiryDates != null && expiryDates.size() > 0)
                {
                    int height = (expiryDates.size() * AppConfig.getInstance().dpToPx(OptionChainChartActivity.this, 35));
                    expiryPopup.setHeight(Math.min(height, maxHeight));
                }
            }
        });
        // Marks and shows the starting date only when dates exist and the index is not -1.
        if(expiryDates.size() > 0 && expiryIndex != -1)
        {
            expiryPopup.setSelection(expiryIndex);
            expiryAdapter.setSelectedPosition(expiryIndex);
            String mSelectedDate = AppConfig.getInstance().formatDate(expiryDates.get(expiryIndex), "dd-MMM-yyyy");
            expiryDateView.setText(mSelectedDate);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.ivBack || id == R.id.ivCollapse)
        {
            // Both the back and collapse icons leave the screen through onBackPressed.
            this.onBackPressed();
        }else if(id == R.id.layoutExpiry)
        {
            // The popup is registered with FeedbackUiState before it is shown.
            FeedbackUiState.getInstance().setListPopup(expiryPopup);
            expiryPopup.show();
        }
    }
}
