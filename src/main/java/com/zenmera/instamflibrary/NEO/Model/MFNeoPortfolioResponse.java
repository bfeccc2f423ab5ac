/*
 * Turns a Base64 response into an MfNeoMainModel: the constructor decodes the bytes, reads a
 * length and a JSON string with ByteReader, then fills the model first with the investment inputs
 * and then with the portfolio. Each parse step builds its own sub-model and attaches it to
 * mainModel only after all its required keys have been read, so a missing key leaves that part
 * unset rather than half-filled. Failures are logged, not thrown, so callers must expect json to
 * stay "" and mainModel to be null or partly filled. The raw JSON and the model also travel across
 * a Parcel.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import app.util.ExceptionLogger;

import java.util.ArrayList;

import app.codec.ByteReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPDATE PORTFOLIO BY DECODING API TO CLASSES
 */
public class MFNeoPortfolioResponse implements Parcelable {

    /**
     * Holds the decoded JSON text; stays "" when the input was empty or no payload followed.
     */
    public String json = "";
    /**
     * Null until a payload with a positive length arrives, so check it before use.
     */
    public MfNeoMainModel mainModel;

    /**
     * CONSTRUCTOR TO GET BASE64 STRING AND PARSE ITS JSON DATA INTO THE MODEL
     */
    public MFNeoPortfolioResponse(String resBase64Str) {
        try {
            // An empty string leaves json "" and mainModel null; a null string throws
            // NullPointerException here, which the first catch logs.
            if (resBase64Str.length() == 0) {
                return;
            }
            byte[] resdata = Base64.decode(resBase64Str, Base64.DEFAULT);
            ByteReader dataReader = new ByteReader(resdata);
            // Only a positive count leads to reading the JSON; zero or a negative value skips
            // parsing entirely.
            int len = dataReader.readInt();
            if (len > 0) {
                json = dataReader.readPrefixedString();
                JSONObject responseGetObject = new JSONObject(json);
                // The model is created before parsing, so even if both parse steps fail the caller
                // gets an empty, non-null mainModel.
                mainModel =  new MfNeoMainModel();
                // Investment is parsed before portfolio, and each step catches its own
                // JSONException, so a bad investment block does not stop the portfolio from being
                // read.
                parseInvestment(responseGetObject, mainModel);
                parsePortfolio(responseGetObject, mainModel);
            }
        } catch (JSONException | NullPointerException | OutOfMemoryError e) {
            ExceptionLogger.logThrowable(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * PARSE INVESTMENT
     */
    private void parseInvestment(JSONObject responseGetObject, MfNeoMainModel mainModel) {
        MFNeoInvestmentModel investmentModel = new MFNeoInvestmentModel();
        {
            try {
                // Every key here is required: getJSONObject, getLong and getDouble throw on a
                // missing or non-numeric value, which skips setInvestment, so mainModel then holds
                // no investment at all.
                JSONObject investmentObj = responseGetObject.getJSONObject("investment");
                long goal = investmentObj.getLong("goal");
                investmentModel.setGoal(goal);

                long tenure = investmentObj.getLong("tenure");
                investmentModel.setTenure(tenure);

                long lumpsum = investmentObj.getLong("lumpsum");
                investmentModel.setLumpsum(lumpsum);

                long monthly = investmentObj.getLong("monthly");
                investmentModel.setMonthly(monthly);

                long household = investmentObj.getLong("household");
                investmentModel.setHousehold(household);

                long strategy = investmentObj.getLong("strategy");
                investmentModel.setStrategy(strategy);

                long onLoss = investmentObj.getLong("onLoss");
                investmentModel.setOnLoss(onLoss);

                long income = investmentObj.getLong("income");
                investmentModel.setIncome(income);

                // targetAmt is the one fractional value; the other inputs go through getLong, so
                // 2.5 for any of them is stored as 2.
                double targetAmt = investmentObj.getDouble("targetAmt");
                investmentModel.setTargetAmt(targetAmt);

                mainModel.setInvestment(investmentModel);
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * PARSE PORTFOLIO
     */
    private void parsePortfolio(JSONObject responseGetObject, MfNeoMainModel mainModel) {
        // Built up piece by piece and attached with setPortfolio only at the end of the try, so a
        // JSONException anywhere along the way drops the whole portfolio.
        MFNeoPortfoliomodel portfolioModel = new MFNeoPortfoliomodel();
        {
            try {
                JSONObject portfolioObj = responseGetObject.getJSONObject("portfolio");

                // The portfolio's id string is stored as its name, and its targetAmt as the
                // current value.
                String portfolioId = portfolioObj.getString("id");
                portfolioModel.setPortfolioName(portfolioId);

                double amount = portfolioObj.getDouble("targetAmt");
                portfolioModel.setCurrentValue(amount);

                // Each pfNos entry is turned to text and parsed as an int, so [3, "7"] becomes [3,
                // 7]. An entry like 3.5 throws NumberFormatException, which this catch does not
                // take; the constructor's general catch logs it, leaving investment set but no
                // portfolio.
                JSONArray array = portfolioObj.getJSONArray("pfNos");
                ArrayList<Integer> portfolios = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String pfNo = array.get(i).toString();
                    portfolios.add(Integer.parseInt(pfNo));
                }
                portfolioModel.setSchemeIds(portfolios);

                //Returns
                MFNeoPortfoliomodel.Returns returns = new MFNeoPortfoliomodel.Returns();

                JSONObject jsonObject = portfolioObj.getJSONObject("returns");
                {
                    // History keys feed differently named setters: avg the start value, max the
                    // end value, maxYear the start date, min the peak value, minYear the end date
                    // and minAny12Months the return rate.
                    JSONObject history = jsonObject.getJSONObject("history");
                    MFNeoPortfoliomodel.History history1 = new MFNeoPortfoliomodel.History();
                    {
                        double avg = history.getDouble("avg");
                        history1.setStartValue(avg);

                        double max = history.getDouble("max");
                        history1.setEndValue(max);

                        long maxYear = history.getLong("maxYear");
                        history1.setStartDate(maxYear);

                        double min = history.getDouble("min");
                        history1.setPeakValue(min);

                        long minYear = history.getLong("minYear");
                        history1.setEndDate(minYear);

                        double minAny12Months = history.getDouble("minAny12Months");
                        history1.setReturnRate(minAny12Months);

                        JSONArray historyModels = history.getJSONArray("data");
                        ArrayList<MFNeoPortfoliomodel.Datum> datums = new ArrayList<>();
                        // Each point takes y as the timestamp and r as the value, keeping the JSON
                        // order; an empty data array gives an empty list.
                        for (int i = 0; i < historyModels.length(); i++) {
                            MFNeoPortfoliomodel.Datum datum = new MFNeoPortfoliomodel.Datum();
                            {
                                long y = historyModels.getJSONObject(i).getLong("y");
                                datum.setTimestamp(y);
                                double amt = historyModels.getJSONObject(i).getDouble("r");
                                datum.setValue(amt);
                                datums.add(datum);
                            }
                        }
                        history1.setData(datums);
                    }
                    returns.setHistory(history1);
                }

                JSONObject projectData = jsonObject.getJSONObject("projection");
                {
                    // All five series must be present, even if empty; a missing one throws and
                    // drops the portfolio.
                    JSONObject projection = projectData.getJSONObject("data");
                    JSONArray veryPoor = projection.getJSONArray("veryPoor");
                    JSONArray poor = projection.getJSONArray("poor");
                    JSONArray excepted = projection.getJSONArray("excepted");
                    JSONArray good = projection.getJSONArray("good");
                    JSONArray veryGood = projection.getJSONArray("veryGood");
                    ArrayList<Double> veryPoorArrayList = new ArrayList<>();
                    for (int i = 0; i < veryPoor.length(); i++) {
                        double amt = veryPoor.getDouble(i);
                        veryPoorArrayList.add(amt);
                    }
                    ArrayList<Double> poorArrayList = new ArrayList<>();
                    for (int i = 0; i < poor.length(); i++) {
                        double amt = poor.getDouble(i);
                        poorArrayList.add(amt);
                    }
                    ArrayList<Double> exceptedArrayList = new ArrayList<>();
                    for (int i = 0; i < excepted.length(); i++) {
                        double amt = excepted.getDouble(i);
                        exceptedArrayList.add(amt);
                    }
                    ArrayList<Double> goodArrayList = new ArrayList<>();
                    for (int i = 0; i < good.length(); i++) {
                        double amt = good.getDouble(i);
                        goodArrayList.add(amt);
                    }
                    ArrayList<Double> veryGoodArrayList = new ArrayList<>();
                    for (int i = 0; i < veryGood.length(); i++) {
                        double amt = veryGood.getDouble(i);
                        veryGoodArrayList.add(amt);
                    }
                    MFNeoPortfoliomodel.ProjectionData 
                            data = new MFNeoPortfoliomodel.ProjectionData();
                    {
                        // Series go into fixed slots: veryPoor low, poor mid, excepted high,
                        // veryGood final and good extra, so code that reads the projection must
                        // use these slots, not the JSON names.
                        data.setLowSeries(veryPoorArrayList);
                        data.setMidSeries(poorArrayList);
                        data.setHighSeries(exceptedArrayList);
                        data.setFinalSeries(veryGoodArrayList);
                        data.setExtraSeries(goodArrayList);

                    }
                    MFNeoPortfoliomodel.Projection projection1 = new MFNeoPortfoliomodel.Projection();
                    {
                        projection1.setData(data);
                    }
                    returns.setProjection(projection1);
                }

                portfolioModel.setReturns(returns);

                // ** INVESTMENT **
                MFNeoPortfoliomodel.PortfolioInvestment investment = new MFNeoPortfoliomodel.PortfolioInvestment();
                {


                    // Both holders are created up front and always set on the investment, so a
                    // block absent from the JSON leaves an empty Lumpsum or Sip rather than null.
                    MFNeoPortfoliomodel.Lumpsum lumpsumModel = new MFNeoPortfoliomodel.Lumpsum();

                    MFNeoPortfoliomodel.Sip sip = new MFNeoPortfoliomodel.Sip();


                    JSONObject Investmentobj = portfolioObj.getJSONObject("investment");
                    // lumpsum and monthly are each optional, but once a block is present both its
                    // adjusted and exact objects are required.
                    if (Investmentobj.has("lumpsum")) {
                        JSONObject lumpsum = Investmentobj.getJSONObject("lumpsum");
                        JSONObject adjusted = lumpsum.getJSONObject("adjusted");

                        MFNeoPortfoliomodel.Adjusted adjusted1 = new MFNeoPortfoliomodel.Adjusted();
                        {
                            // Lumpsum adjusted values are read as doubles, while the exact values
                            // and both monthly blocks use getLong. Each asset-class key fills a
                            // fixed slot: largeCap the low ratio, midAndSmallCap the high ratio,
                            // gold the mid ratio, gilt the spread, corpBonds the risk score and
                            // moneyMarket the total.
                            double largeCap = adjusted.getDouble("largeCap");
                            adjusted1.setLowRatio(largeCap);

                            double midAndSmallCap = adjusted.getDouble("midAndSmallCap");
                            adjusted1.setHighRatio(midAndSmallCap);

                            double gold = adjusted.getDouble("gold");
                            adjusted1.setMidRatio(gold);

                            double gilt = adjusted.getDouble("gilt");
                            adjusted1.setSpread(gilt);

                            double corpBonds = adjusted.getDouble("corpBonds");
                            adjusted1.setRiskScore(corpBonds);

                            double moneyMarket = adjusted.getDouble("moneyMarket");
                            adjusted1.setTotal(moneyMarket);
                        }
                        lumpsumModel.setAdjusted(adjusted1);

                        JSONObject exact = lumpsum.getJSONObject("exact");
                        MFNeoPortfoliomodel.Exact exact1 = new MFNeoPortfoliomodel.Exact();
                        {
                            long largeCap = exact.getLong("largeCap");
                            exact1.setLowRatio(largeCap);
                            long midAndSmallCap = exact.getLong("midAndSmallCap");
                            exact1.setHighRatio(midAndSmallCap);
                            long gold = exact.getLong("gold");
                            exact1.setMidRatio(gold);
                            long gilt = exact.getLong("gilt");
                            exact1.setSpread(gilt);
                            long corpBonds = exact.getLong("corpBonds");
                            exact1.setRiskScore(corpBonds);
                            long moneyMarket = exact.getLong("moneyMarket");
                            exact1.setTotal(moneyMarket);
                        }

                        lumpsumModel.setExact(exact1);

                    }


                    if (Investmentobj.has("monthly")) {

                        JSONObject monthly = Investmentobj.getJSONObject("monthly");
                        JSONObject adjusted = monthly.getJSONObject("adjusted");
                        MFNeoPortfoliomodel.Adjusted adjusted1 = new MFNeoPortfoliomodel.Adjusted();
                        {
                            // Monthly adjusted values go through getLong, so a share of 12.7 is
                            // stored as 12.
                            long largeCap = adjusted.getLong("largeCap");
                            adjusted1.setLowRatio(largeCap);
                            long midAndSmallCap = adjusted.getLong("midAndSmallCap");
                            adjusted1.setHighRatio(midAndSmallCap);
                            long gold = adjusted.getLong("gold");
                            adjusted1.setMidRatio(gold);
                            long gilt = adjusted.getLong("gilt");
                            adjusted1.setSpread(gilt);
                            long corpBonds = adjusted.getLong("corpBonds");
                            adjusted1.setRiskScore(corpBonds);
                            long moneyMarket = adjusted.getLong("moneyMarket");
                            adjusted1.setTotal(moneyMarket);
                        }
                        sip.setAdjusted(adjusted1);
                        JSONObject exact = monthly.getJSONObject("exact");
                        MFNeoPortfoliomodel.Exact exact1 = new MFNeoPortfoliomodel.Exact();
                        {
                            long largeCap = exact.getLong("largeCap");
                            exact1.setLowRatio(largeCap);
                            long midAndSmallCap = exact.getLong("midAndSmallCap");
                            exact1.setHighRatio(midAndSmallCap);
                            long gold = exact.getLong("gold");
                            exact1.setMidRatio(gold);
                            long gilt = exact.getLong("gilt");
                            exact1.setSpread(gilt);
                            long corpBonds = exact.getLong("corpBonds");
                            exact1.setRiskScore(corpBonds);
                            long moneyMarket = exact.getLong("moneyMarket");
                            exact1.setTotal(moneyMarket);
                        }
                        sip.setExact(exact1);
                    }
                    investment.setLumpsum(lumpsumModel);
                    investment.setSip(sip);
                    portfolioModel.setInvestment(investment);
                }
                // ** DISTRIBUTION **
                MFNeoPortfoliomodel.Distribution distribution = new MFNeoPortfoliomodel.Distribution();
                {
                    // Distribution is required; its keys fill the count slots from lowest to total
                    // in this order: largeCap, midAndSmallCap, gold, gilt, corpBonds, moneyMarket.
                    JSONObject distribution1 = portfolioObj.getJSONObject("distribution");
                    long largeCap = distribution1.getLong("largeCap");
                    distribution.setLowestCount(largeCap);
                    long midAndSmallCap = distribution1.getLong("midAndSmallCap");
                    distribution.setLowCount(midAndSmallCap);
                    long gold = distribution1.getLong("gold");
                    distribution.setMidCount(gold);
                    long gilt = distribution1.getLong("gilt");
                    distribution.setHighCount(gilt);
                    long corpBonds = distribution1.getLong("corpBonds");
                    distribution.setHighestCount(corpBonds);
                    long moneyMarket = distribution1.getLong("moneyMarket");
                    distribution.setTotalCount(moneyMarket);
                    portfolioModel.setDistribution(distribution);
                }

                // schemes
                {
                    ArrayList<MFNeoPortfoliomodel.PortfolioScheme> schemes = new ArrayList<>();
                    JSONArray schemesArray = portfolioObj.getJSONArray("schemes");
                    // Every entry needs all five keys: schemeName goes into category, AC into the
                    // scheme code, ISIN into the scheme name, the numeric schemeCode into the
                    // invested amount and DIONSchemeId into the plan type. One bad entry drops the
                    // whole portfolio, not just that scheme.
                    for (int i = 0; i < schemesArray.length(); i++) {
                        JSONObject schemesArray1 = schemesArray.getJSONObject(i);
                        MFNeoPortfoliomodel.PortfolioScheme portfolioScheme = new MFNeoPortfoliomodel.PortfolioScheme();
                        {
                            String category = schemesArray1.getString("schemeName");
                            portfolioScheme.setCategory(category);
                            String schemeCode = schemesArray1.getString("AC");
                            portfolioScheme.setSchemeCode(schemeCode);
                            String fundName = schemesArray1.getString("ISIN");
                            portfolioScheme.setSchemeName(fundName);
                            long investedAmount = schemesArray1.getLong("schemeCode");
                            portfolioScheme.setInvestedAmount(investedAmount);
                            String planType = schemesArray1.getString("DIONSchemeId");
                            portfolioScheme.setPlanType(planType);
                        }
                        schemes.add(portfolioScheme);
                    }
                    portfolioModel.setSchemes(schemes);
                }


                mainModel.setPortfolio(portfolioModel);

            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the private Parcel constructor: the JSON string first, then the
        // model through writeValue and readValue.
        dest.writeString(json);
        dest.writeValue(mainModel);

    }

    /**
     * Android rebuilds instances through the private Parcel constructor, not the Base64 one.
     */
    public static final Creator<MFNeoPortfolioResponse> CREATOR = new Creator<MFNeoPortfolioResponse>() {
        @Override
        public MFNeoPortfolioResponse createFromParcel(Parcel source) {
            return new MFNeoPortfolioResponse(source);
        }

        @Override
        public MFNeoPortfolioResponse[] newArray(int size) {
            return new MFNeoPortfolioResponse[size];
        }
    };

    /**
     * Restores the already-parsed state without decoding or parsing again.
     */
    private MFNeoPortfolioResponse(Parcel in) {
        this.json = in.readString();
        // readValue needs MfNeoMainModel's class loader to rebuild the model; a null mainModel
        // comes back as null.
        this.mainModel = (MfNeoMainModel) in.readValue(MfNeoMainModel.class.getClassLoader());
    }
}
