/*
 * Builds a shareable card for an IPO, a research recommendation or a multi-leg strategy, then
 * shares a screenshot of it with a QR code and a link. onCreate applies configuration and theme,
 * sets the layout, binds views in initView and then calls fetchTinyUrl. The task callback stores
 * the shortened URL, or a fixed fallback URL, in qrCode, and only then are showQrCode and
 * populateView run, so the card stays empty until the task answers. The share button captures the
 * scroll view's content as a bitmap and sends it with a caption built from shareAction and qrCode.
 */
package com.zenmera.androidsharemobile.ClickAndShare;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.controller.ResearchOrderHelper;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;
import com.zenmera.androidsharemobile.research.models.TinyUrlModel;
import com.zenmera.genericmodule.Global.widget.CustomButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import app.util.AnalyticsLogTask;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import app.codec.AppConfig;

import app.ipo.IpoDetails;

import app.service.AppHelper2;

import app.adapters.LegBannerAdapter;

import app.research.net.TinyUrlTask;

import com.google.zxing.common.BitMatrix;

import quote2.MarketData;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The card type comes from the "reqId" extra: 1 is IPO, 2 is research, and any other value,
 * including the default 0, uses the bull or strategy layout.
 */
public class ClickAndShareActivity extends AppCompatActivity {

    /**
     * Intent extras read once in initView; populateView reads the models from it and does nothing
     * when it is null.
     */
    private Bundle extras;
    private LinearLayout ipoLayout,bullLayout,equityLayout;
    private TextView companyNameText,startDateText,startTimeText,endDateText,endTimeText,quantityText,
            priceBandText,marginText,bullLtpText,equityLtpText,scripNameText,cmpText,targetText,stopLossText,timeFrameText,
            bullDateText,equityDateText,potentialText,rangeHeaderText;
    /**
     * qrCode starts as the "qr" extra and is later overwritten with the short or fallback URL,
     * while qrText keeps the value from the intent for the analytics message.
     */
    private String qrCode, qrText;
    /**
     * Caption verb set by populateView; it stays empty when a research recommendation is blank, so
     * the shared text then has no verb.
     */
    public String shareAction = "";
    private int requestType;
    ImageView ipoQrImage,bullQrImage,equityQrImage;
    CustomButton shareButton,cancelButton;
    private IpoDetails ipoModel;
    private ResearchModel researchModel;
    private StrategyModel strategyModel;
    RecyclerView legsRecycler;
    private LegBannerAdapter legsAdapter;

    /**
     * With all=true the input pattern is numeric "dd-MM-yyyy HH:mm:ss" and the result is day,
     * short month name, an apostrophe and a two-digit year; with all=false the input uses a month
     * name ("dd-MMM-yyyy") and ", HH:mm:ss" is appended.
     */
    private String formatIpoDate(String date, boolean all) {
        DateFormat inputFormat;
        if(all) {
            inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        }
        else {
            inputFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
        }

        DateFormat fullDate = new SimpleDateFormat("dd MMM", Locale.US);
        DateFormat year = new SimpleDateFormat("yy", Locale.US);
        DateFormat seperate = new SimpleDateFormat("HH:mm:ss", Locale.US);

        Date d;
        // A string that does not match the chosen pattern is rethrown as an unchecked
        // RuntimeException that nothing in this class catches.
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        if(all) {
            return fullDate.format(d) + "\'" + year.format(d);
        }
        else {
            return fullDate.format(d) + "\'" + year.format(d) + ", " + seperate.format(d);
        }
    }
    /**
     * Returns only the time of day from a "dd-MM-yyyy HH:mm:ss" string; populateView pairs it with
     * formatIpoDate(…, true) to split one value into separate date and time fields.
     */
    private String formatTime(String date) {

        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        DateFormat datePart = new SimpleDateFormat("HH:mm:ss", Locale.US);

        Date d;
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

            return datePart.format(d) ;

    }
    /**
     * Sends the intent's long QR text to TinyUrlTask on the thread pool, showing a progress
     * indicator until one of the callbacks hides it.
     */
    private void fetchTinyUrl() {
        Log.d("qrlong","" + qrCode);
        AppConfig.getInstance().showProgress(this, false);
        TinyUrlTask.TinyUrlCallback orderCallback = new TinyUrlTask.TinyUrlCallback() {
            @Override
            public void onSuccess(String completed) {
                Log.d("tinyurlstatus", "completed = " + completed);
                AppConfig.getInstance().hideProgress();
                String url="https://link.example/share";
                // Any missing level in the parsed response, such as an empty shortenedUrls list,
                // throws inside the try below and leaves the fallback URL in place.
                TinyUrlModel model =new Gson().fromJson(completed,TinyUrlModel.class);

                try {
                    Log.d("asdfg final",""+model.tinyUrl.shortenedUrls.get(0).url);
                     url=model.tinyUrl.shortenedUrls.get(0).url;
                }catch (Exception r) {
                     url="https://link.example/share";
                    Log.d("tinyurl","in else"+"https://link.example/share");

                }

                qrCode = url;

                // The QR code must be drawn before populateView, because the card can fail while
                // parsing model data, and by then the code is already in place.
                showQrCode(requestType);
                populateView(requestType);
            }

            @Override
            public void onError(String error) {
                AppConfig.getInstance().hideProgress();
                Log.d("tinyurlstatus", "failed" + error);
                // A failed request still renders the card, using the fallback URL for both the QR
                // code and the caption.
                qrCode="https://link.example/share";



                showQrCode(requestType);
                populateView(requestType);

            }
        };
        new TinyUrlTask(this, 1, qrCode, orderCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the card for the given type from the models in extras; it runs only after the tiny-URL
     * callback, on the thread that delivers it.
     */
    private void populateView(int requestType) {
        if(requestType == 1) {
            if(extras != null) {
                shareAction = "to APPLY";
                // The IPO model arrives as a Serializable under "ipoData"; its start and end
                // values must use the numeric "dd-MM-yyyy HH:mm:ss" pattern.
                ipoModel = (IpoDetails) extras.getSerializable("ipoData");
                String issueStartDate = formatIpoDate(ipoModel.getIssueStartDate(), true);
                String issueStartTime = formatTime(ipoModel.getIssueStartDate());
                String issueEndDate = formatIpoDate(ipoModel.getIssueEndDate(), true);
                String issueEndTime = formatTime(ipoModel.getIssueEndDate());

                companyNameText.setText(ipoModel.getCompanyName());
                startDateText.setText(issueStartDate);
                endDateText.setText(issueEndDate);
                endTimeText.setText(issueEndTime);
                startTimeText.setText(issueStartTime);

                quantityText.setText(ipoModel.getMinimumLot());
                priceBandText.setText(ipoModel.getFormattedPriceBand());

            }
        }
        else if(requestType == 2) {
            if(extras != null) {

                // The research model is a Parcelable under "object"; categoryId and exchangesValue
                // default to 0 when missing.
                researchModel = extras.getParcelable("object");

                int categoryId = extras.getInt("categoryId",0);
                int exchangesValue = extras.getInt("exchangesValue",0);

                // The primary category shows only the layoutStatus6Equity row and reads its data
                // from the AppHelper2 singleton, not from researchModel.
                if(categoryId== ResearchOrderHelper.getInstance().primaryCode) {
                    findViewById(R.id.iv_equity3).setVisibility(View.GONE);
                    findViewById(R.id.layoutStatus4Equity).setVisibility(View.GONE);
                    findViewById(R.id.iv_equity4).setVisibility(View.GONE);
                    findViewById(R.id.layoutStatus5Equity).setVisibility(View.GONE);
                    findViewById(R.id.layoutStatus6Equity).setVisibility(View.VISIBLE);

                    // The long-term model is handed over through the AppHelper2 singleton, which
                    // keeps it until the next share, so a recreated screen reads it again.
                    LongTermResearchModel longTermResearchModel = AppHelper2.getInstance().researchModel;

                    // A non-empty recommendation other than "Buy", whatever its text, is shown and
                    // shared as Sell.
                    if (!longTermResearchModel.getReco().isEmpty()) {
                        if (longTermResearchModel.getReco().equalsIgnoreCase("Buy")) {
                            shareAction = "to BUY";
                            // concat keeps the spans of boldColoredText, so only the verb after
                            // the stored message is bold and colored.
                            equityLtpText.setText(TextUtils.concat(AppHelper2.getInstance().lastUserMessage, boldColoredText("Buy", getResources().getColor(R.color.option_chain_graph_put))));
                        } else {
                            shareAction = "to SELL";
                            equityLtpText.setText(TextUtils.concat(AppHelper2.getInstance().lastUserMessage, boldColoredText("Sell", getResources().getColor(R.color.option_chain_graph_call))));
                        }
                    }

                    // When feedInfo is null both price cells show "N/A" and no percentage is
                    // computed.
                    rangeHeaderText.setText("MARKET PRICE");

                    MarketData curQuote = longTermResearchModel.feedInfo;
                    if (curQuote == null) {
                        cmpText.setText("N/A");
                        potentialText.setText("N/A");
                    } else {
                        cmpText.setText(curQuote.formatLastPrice());

                        try {
                            // Arguments are target price, last price, whether the call is a sell
                            // and whether the status is "close"; any parse or null failure is
                            // logged and leaves potentialText unchanged.
                            potentialText.setText(ResearchOrderHelper.getInstance().formatPercentGain(Float.parseFloat(longTermResearchModel.getTPrice()), longTermResearchModel.feedInfo.getLastPrice(), longTermResearchModel.getReco().equalsIgnoreCase("SELL"), longTermResearchModel.getStatus().equalsIgnoreCase("close")));
                        } catch (Exception r) {
                            ExceptionLogger.logException(r);
                        }
                    }

                    try {
                        // The last digit of exchangesValue picks the precision: for example 13 %
                        // 10 is 3, so a target of "250" becomes "250.0000", while other segments
                        // round to whole numbers, so 249.6 shows as "250".
                        String formatPrice = exchangesValue % 10 == 3 ? "%.4f" : "%.0f";
                        targetText.setText(String.format(Locale.US, formatPrice, Float.parseFloat(longTermResearchModel.getTPrice())));
                    } catch (Exception e) {
                        // An unparsable target falls back to the raw string.
                        targetText.setText(longTermResearchModel.getTPrice());
                    }

                    scripNameText.setText(longTermResearchModel.getScpName());
                    // The timestamp is the app's serverTime divided by 1000, formatted to the
                    // month-name pattern and then reformatted by formatIpoDate with all=false.
                    equityDateText.setText(formatIpoDate(AppConfig.getInstance().formatDate((AppConfig.getInstance().serverTime/1000),"dd-MMM-yyyy HH:mm:ss"),false));

                } else {
                    // Other research categories show the rows with price range, target and
                    // stop-loss, and hide the iv_equity4 and layoutStatus6Equity rows.
                    findViewById(R.id.iv_equity3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutStatus4Equity).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_equity4).setVisibility(View.GONE);
                    findViewById(R.id.layoutStatus5Equity).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutStatus6Equity).setVisibility(View.GONE);

                    if (!researchModel.getRecommendation().isEmpty()) {
                        if (researchModel.getRecommendation().equalsIgnoreCase("Buy")) {
                            shareAction = "to BUY";
                            equityLtpText.setText(TextUtils.concat(AppHelper2.getInstance().lastUserMessage, boldColoredText("Buy", getResources().getColor(R.color.option_chain_graph_put))));
                            rangeHeaderText.setText("BUY RANGE");

                        } else {
                            shareAction = "to SELL";
                            equityLtpText.setText(TextUtils.concat(AppHelper2.getInstance().lastUserMessage, boldColoredText("Sell", getResources().getColor(R.color.option_chain_graph_call))));
                            rangeHeaderText.setText("SELL RANGE");
                        }
                    }

                    ResearchOrderHelper.getInstance().setPriceRangeText(researchModel, cmpText);
                    setTargetText(researchModel, targetText);
                    ResearchOrderHelper.getInstance().setStopLossText(researchModel, stopLossText);
                    // A timeframe that is empty or the literal "null" becomes "NA" for the
                    // secondary category and "INTRADAY" for every other one.
                    timeFrameText.setText(!researchModel.getTimeframe().equalsIgnoreCase("null") && !researchModel.getTimeframe().isEmpty() ? researchModel.getTimeframe() : categoryId == ResearchOrderHelper.getInstance().secondaryCode ? "NA" : "INTRADAY");

                    scripNameText.setText(researchModel.getScripname());
                    equityDateText.setText(formatIpoDate(AppConfig.getInstance().formatDate((AppConfig.getInstance().serverTime/1000),"dd-MMM-yyyy HH:mm:ss"),false));

                }

            }
        }
        else if(requestType==3)
        {
            if(extras != null) {

                // Strategy data also comes from the "object" extra; strategyLegs needs at least
                // one leg, as the title and margin text are read from leg 0.
                strategyModel = extras.getParcelable("object");
                // For example, a three-leg strategy shows the first leg's call name followed by "
                // (3 Leg)".
                bullLtpText.setText(strategyModel.strategyLegs.get(0).getCallname() + " (" + strategyModel.strategyLegs.size() + " Leg)");
                // A message equal to the text "null" leaves marginText as defined in the layout.
                if(!strategyModel.strategyLegs.get(0).getMessage().equalsIgnoreCase("null")) {
                    marginText.setText(strategyModel.strategyLegs.get(0).getMessage());
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);

                legsAdapter = new LegBannerAdapter(ClickAndShareActivity.this, strategyModel.strategyLegs);

                legsRecycler.setLayoutManager(layoutManager);
                legsRecycler.setAdapter(legsAdapter);

                bullDateText.setText(formatIpoDate(AppConfig.getInstance().formatDate((AppConfig.getInstance().serverTime/1000),"dd-MMM-yyyy HH:mm:ss"),false));
            }
        }
    }

    /**
     * Both spans cover the whole value, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text later joined at
     * either end unstyled.
     */
    private SpannableString boldColoredText(String value, int color) {
        SpannableString spannable = new SpannableString(value);
        spannable.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    /**
     * Must run after setContentView, since every lookup here depends on the inflated layout, and
     * before fetchTinyUrl, which reads qrCode and requestType.
     */
    private void initView() {
        extras = getIntent().getExtras();
        // Without "reqId" requestType stays 0, which shows the bull layout, while populateView has
        // no case for 0 and leaves it empty.
        if(getIntent().hasExtra("reqId")) {
            requestType = getIntent().getIntExtra("reqId", 0);
        }
        if(getIntent().hasExtra("qr")) {
            qrCode = getIntent().getStringExtra("qr");
            qrText = qrCode;
        }

        companyNameText = findViewById(R.id.tvCompanyNameIpo);
        startDateText = findViewById(R.id.tvStartDateIpo);
        startTimeText = findViewById(R.id.tvStartTimeIpo);
        endDateText = findViewById(R.id.tvEndDateIpo);
        endTimeText = findViewById(R.id.tvEndTimeIpo);
        quantityText = findViewById(R.id.tvQuantityIpo);
        priceBandText = findViewById(R.id.tvPriceBandIpo);
        ipoQrImage = findViewById(R.id.ivQrsIpo);

        marginText = findViewById(R.id.tvMargin);
        bullDateText = findViewById(R.id.tvDateAndTimeBull);
        bullQrImage = findViewById(R.id.ivQrsBull);

        equityLtpText = findViewById(R.id.tvLtpEquity);
        scripNameText = findViewById(R.id.tvScripNameEquity);
        rangeHeaderText = findViewById(R.id.tv_buy_sell_range_header);
        cmpText = findViewById(R.id.tvCmpEquity);
        targetText = findViewById(R.id.tvTargetEquity);
        stopLossText = findViewById(R.id.tvSLEquity);
        timeFrameText = findViewById(R.id.tvTimeFrameEquity);
        equityDateText = findViewById(R.id.tvDateAndTimeEquity);
        equityQrImage = findViewById(R.id.ivQrsEquity);
        potentialText = findViewById(R.id.tvPotential);

        ipoLayout = findViewById(R.id.layoutIpo);
        bullLayout = findViewById(R.id.layoutBull);
        equityLayout = findViewById(R.id.layoutEquity);

        shareButton = findViewById(R.id.btnSharee);
        cancelButton = findViewById(R.id.btnCancel);

        legsRecycler = findViewById(R.id.rcv_strategy_legs);
        bullLtpText = findViewById(R.id.tvLtpBull);

        // Only one of the three card layouts is made visible here; the other two keep the
        // visibility the layout gives them.
        if(requestType == 1) {
            ipoLayout.setVisibility(View.VISIBLE);
        }
        else if(requestType == 2) {
            equityLayout.setVisibility(View.VISIBLE);
        }
        else {
            bullLayout.setVisibility(View.VISIBLE);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The analytics message uses qrText, the intent's QR text, not the shortened
                    // URL.
                    new AnalyticsLogTask("Research - One tap share clicked "+qrText).runOnThreadPool();
                }catch (Exception e)
                {
                    ExceptionLogger.logException(e);
                }
                shareScreenshot();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Builds "target1" or "target1/target2", with whole numbers printed without decimals; a
     * target2 of 0 is left out, and the unused argument is ignored by String.format.
     */
    public void setTargetText(ResearchModel research, TextView targetText) {
        try {
            float target1 = Float.parseFloat(research.getTarget1());
            float target2 = Float.parseFloat(research.getTarget2());

            String format;
            // The exchange value's last digit picks the precision: segment 3 allows four decimals,
            // others two; for example 120 and 135.5 on a non-3 segment give "%.0f/%.2f", which is
            // "120/135.50".
            int segment = research.iScrip.getExchange().getValue() % 10;
            if (segment == 3) {
                format = (target1 % 1 != 0 ? "%.4f" : "%.0f") + (target2 == 0.0f ? "" : (target2 % 1 != 0 ? "/%.4f" : "/%.0f"));
                targetText.setText(String.format(Locale.US, format, target1, target2));

            } else {
                format = (target1 % 1 != 0 ? "%.2f" : "%.0f") + (target2 == 0.0f ? "" : (target2 % 1 != 0 ? "/%.2f" : "/%.0f"));
                targetText.setText(String.format(Locale.US, format, target1, target2));

            }

        } catch (Exception e) {
            // When a target is not numeric, or the scrip or exchange is null, both raw strings are
            // joined with "/", even when the second one is empty.
            targetText.setText(research.getTarget1() + "/" + research.getTarget2());
        }
    }
    /**
     * Encodes qrCode as a 250 by 250 QR matrix and renders it into the image of the card matching
     * requestType, using the same type-to-layout mapping as initView.
     */
    public void showQrCode(int requestType) {
        MultiFormatWriter encoder = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = encoder.encode( qrCode, BarcodeFormat.QR_CODE, 250, 250);

            BarcodeEncoder renderer = new BarcodeEncoder();
            Bitmap bitmap = renderer.createBitmap(matrix);
            if(requestType == 1) {
                ipoQrImage.setImageBitmap(bitmap);
            }
            else if(requestType==2){
                equityQrImage.setImageBitmap(bitmap);

            }

            else {
                bullQrImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked and is not caught by the callbacks that
            // call this method.
            throw new RuntimeException(e);
        }
    }
    /**
     * Draws the scroll view's first child at its full laid-out size, including parts scrolled out
     * of view; the white fill stops the bitmap, which starts transparent, from showing through
     * where the views draw nothing.
     */
    public Bitmap captureScreen(ScrollView scrollView) {
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.whiteColor));
        scrollView.getChildAt(0).draw(canvas);

        return bitmap;
    }

    public void shareScreenshot() {


        try {
            ScrollView scrollView = findViewById(R.id.scroll);

            // The capture is written to the shared image store under a title from the formatted
            // server time, and the returned content URI is attached as the stream.
            Uri uri=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),captureScreen(scrollView),("title"+AppConfig.getInstance().formatDate((AppConfig.getInstance().serverTime/1000),"ddMMyyyyHHmmss")), null));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // The caption is a newline, "Click here", the shareAction verb and a symbol, followed
            // by the short URL, so the link travels with the image.
            String extraText = "\n"+"Click here "+shareAction+": "+"\uD83D\uDC47"+" \n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT,extraText+qrCode);

            startActivity(Intent.createChooser(shareIntent, "share"));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy of the current configuration is handed to AppConfig before the theme and layout
        // are applied, so inflation uses the adjusted settings.
        Configuration conf = new Configuration(getResources().getConfiguration());
        AppConfig.getInstance().applyConfiguration(this, conf);

        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_click_and_share);
        initView();
        // Calls initView before fetchTinyUrl, so populateView and showQrCode run only after the
        // network result, not directly from onCreate.
        fetchTinyUrl();
    }
}
