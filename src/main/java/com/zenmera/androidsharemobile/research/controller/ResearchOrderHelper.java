/*
 * Backs the research screens: it sorts research, long-term and strategy lists, formats prices and
 * percentages into display text, and turns buy, hold and sell taps into order events. Each order
 * path checks whether the scrip is tradable and validates the session with two-factor before
 * firing OrderTicket.callback. A confirm dialog is added when the call is closed or on hold, and
 * for hold it comes before any check. Strategy orders open StrategyOrderWindow with the model in a
 * Bundle. Notification settings are fetched and updated through NotificationSettingsTask on the
 * thread pool, and a fetch may trigger an update that stores defaults. All state lives on the
 * single lazily created instance.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.SortModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;
import com.zenmera.genericmodule.CommonModels.IScrip;

import analytics.FirebaseTracker;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.research.net.NotificationSettingsTask;
import app.research.net.ResearchDashboardTask;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A single shared instance exposes every comparator and helper, so callers reach them through
 * getInstance() rather than by constructing the class.
 */
public class ResearchOrderHelper {

    /**
     * Plain mutable int codes with no behaviour attached here; tertiaryCode has package visibility
     * only.
     */
    public int primaryCode = 104;
    public int secondaryCode = 102;
    int tertiaryCode = 103;
    /**
     * Byte constants 0 through 4 are final per instance rather than static, so they are read
     * through the singleton.
     */
    public final byte noneIndex = 0;
    public final byte firstIndex = 1;
    public final byte secondIndex = 2;
    public final byte thirdIndex = 3;
    public final byte fourthIndex = 4;

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static ResearchOrderHelper instance;

    private ResearchOrderHelper() {
    }

    public static ResearchOrderHelper getInstance() {
        if (instance == null) {
            instance = new ResearchOrderHelper();
        }
        return instance;
    }

    /**
     * String.compareTo orders by character code, so the sort is case-sensitive and "Zeta" sorts
     * before "alpha"; a null scrip name throws a NullPointerException.
     */
    Comparator<ResearchModel> scripNameAscending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {
            return model1.getScripname().compareTo(model2.getScripname());
        }
    };

    Comparator<ResearchModel> scripNameDescending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {
            return model2.getScripname().compareTo(model1.getScripname());
        }
    };

    /**
     * Only the first leg's call name is compared, so every strategy must have at least one leg or
     * get(0) throws IndexOutOfBoundsException.
     */
    Comparator<StrategyModel> strategyCallNameAscending = new Comparator<StrategyModel>() {
        @Override
        public int compare(StrategyModel model1, StrategyModel model2) {
            return model1.strategyLegs.get(0).getCallname().compareTo(model2.strategyLegs.get(0).getCallname());
        }
    };

    Comparator<StrategyModel> strategyCallNameDescending = new Comparator<StrategyModel>() {
        @Override
        public int compare(StrategyModel model1, StrategyModel model2) {
            return model2.strategyLegs.get(0).getCallname().compareTo(model1.strategyLegs.get(0).getCallname());
        }
    };

    /**
     * Ratio = (target - entry) / (entry - stoploss1). Target is target2 unless it is empty or "0",
     * in which case target1 is used. Entry is minprice for a BUY recommendation (case-insensitive)
     * and maxprice otherwise. Example: BUY, min 100, target2 "0", target1 120, stop 90 gives 20 /
     * 10 = 2.0. SELL, max 200, target 180, stop 210 gives -20 / -10 = 2.0.
     */
    Comparator<ResearchModel> riskRewardAscending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {

            float reward = 0, loss = 0, entryPrice = 0, gain1 = 0, gain2 = 0;
            String target = "";

            // A parse or null failure is logged and leaves that side's ratio at 0, so a bad record
            // sorts as if its ratio were zero rather than aborting the sort.
            try {
                target = !TextUtils.isEmpty(model1.getTarget2()) && !model1.getTarget2().equalsIgnoreCase("0") ? model1.getTarget2() : model1.getTarget1();
                entryPrice = Float.parseFloat(model1.getRecommendation().equalsIgnoreCase("BUY") ? model1.getMinprice() : model1.getMaxprice());
                reward = Float.parseFloat(target) - entryPrice;
                loss = entryPrice - Float.parseFloat(model1.getStoploss1());
                gain1 = reward / loss;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            try {
                target = !TextUtils.isEmpty(model2.getTarget2()) && !model2.getTarget2().equalsIgnoreCase("0") ? model2.getTarget2() : model2.getTarget1();
                entryPrice = Float.parseFloat(model2.getRecommendation().equalsIgnoreCase("BUY") ? model2.getMinprice() : model2.getMaxprice());
                reward = Float.parseFloat(target) - entryPrice;
                loss = entryPrice - Float.parseFloat(model2.getStoploss1());
                gain2 = reward / loss;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            // When entry equals the stop loss the ratio is Infinity, or NaN for 0/0. Float.compare
            // puts NaN above every value, including Infinity, so these records sort last.
            return Float.compare(gain1, gain2);

        }
    };

    /**
     * Same ratio as riskRewardAscending with the operands of Float.compare swapped, so the highest
     * ratio comes first. Every comparison recomputes both ratios, so one bad record is logged many
     * times during a sort.
     */
    Comparator<ResearchModel> riskRewardDescending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {

            float reward = 0, loss = 0, entryPrice = 0, gain1 = 0, gain2 = 0;
            String target = "";

            try {
                target = !TextUtils.isEmpty(model1.getTarget2()) && !model1.getTarget2().equalsIgnoreCase("0") ? model1.getTarget2() : model1.getTarget1();
                entryPrice = Float.parseFloat(model1.getRecommendation().equalsIgnoreCase("BUY") ? model1.getMinprice() : model1.getMaxprice());
                reward = Float.parseFloat(target) - entryPrice;
                loss = entryPrice - Float.parseFloat(model1.getStoploss1());
                gain1 = reward / loss;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            try {
                target = !TextUtils.isEmpty(model2.getTarget2()) && !model2.getTarget2().equalsIgnoreCase("0") ? model2.getTarget2() : model2.getTarget1();
                entryPrice = Float.parseFloat(model2.getRecommendation().equalsIgnoreCase("BUY") ? model2.getMinprice() : model2.getMaxprice());
                reward = Float.parseFloat(target) - entryPrice;
                loss = entryPrice - Float.parseFloat(model2.getStoploss1());
                gain2 = reward / loss;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            return Float.compare(gain2, gain1);

        }
    };

    /**
     * Long-term entries ordered by scpName with the same case-sensitive String ordering as the
     * research name comparators.
     */
    Comparator<LongTermResearchModel> scpNameAscending = new Comparator<LongTermResearchModel>() {
        @Override
        public int compare(LongTermResearchModel model1, LongTermResearchModel model2) {
            return model1.getScpName().compareTo(model2.getScpName());
        }
    };

    Comparator<LongTermResearchModel> scpNameDescending = new Comparator<LongTermResearchModel>() {
        @Override
        public int compare(LongTermResearchModel model1, LongTermResearchModel model2) {
            return model2.getScpName().compareTo(model1.getScpName());
        }
    };

    /**
     * A record's date is uDateInLong unless that is 0, in which case intDateInLong is used.
     * Example: u = 0 and int = 5 compares as 5 against the other record's chosen value.
     */
    Comparator<ResearchModel> dateAscending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {

            long date1 = model1.uDateInLong != 0 ? model1.uDateInLong : model1.intDateInLong;
            long date2 = model2.uDateInLong != 0 ? model2.uDateInLong : model2.intDateInLong;

            return Long.compare(date1, date2);
        }
    };

    Comparator<ResearchModel> dateDescending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {

            long date1 = model1.uDateInLong != 0 ? model1.uDateInLong : model1.intDateInLong;
            long date2 = model2.uDateInLong != 0 ? model2.uDateInLong : model2.intDateInLong;

            return Long.compare(date2, date1);
        }
    };

    /**
     * Long-term dates fall back from upDateInLong to rDateInLong when the former is 0.
     */
    Comparator<LongTermResearchModel> upDateAscending = new Comparator<LongTermResearchModel>() {

        @Override
        public int compare(LongTermResearchModel model1, LongTermResearchModel model2) {

            long date1 = model1.upDateInLong != 0 ? model1.upDateInLong : model1.rDateInLong;
            long date2 = model2.upDateInLong != 0 ? model2.upDateInLong : model2.rDateInLong;


            return Long.compare(date1, date2);
        }
    };

    Comparator<LongTermResearchModel> upDateDescending = new Comparator<LongTermResearchModel>() {

        @Override
        public int compare(LongTermResearchModel model1, LongTermResearchModel model2) {

            long date1 = model1.upDateInLong != 0 ? model1.upDateInLong : model1.rDateInLong;
            long date2 = model2.upDateInLong != 0 ? model2.upDateInLong : model2.rDateInLong;

            return Long.compare(date2, date1);
        }
    };

    /**
     * Strategies are dated by their first leg only, using the same 0 fallback from uDateInLong to
     * intDateInLong; an empty leg list throws.
     */
    Comparator<StrategyModel> strategyDateAscending = new Comparator<StrategyModel>() {
        @Override
        public int compare(StrategyModel model1, StrategyModel model2) {

            long date1 = model1.strategyLegs.get(0).uDateInLong != 0 ? model1.strategyLegs.get(0).uDateInLong : model1.strategyLegs.get(0).intDateInLong;
            long date2 = model2.strategyLegs.get(0).uDateInLong != 0 ? model2.strategyLegs.get(0).uDateInLong : model2.strategyLegs.get(0).intDateInLong;

            return Long.compare(date1, date2);
        }
    };

    Comparator<StrategyModel> strategyDateDescending = new Comparator<StrategyModel>() {
        @Override
        public int compare(StrategyModel model1, StrategyModel model2) {

            long date1 = model1.strategyLegs.get(0).uDateInLong != 0 ? model1.strategyLegs.get(0).uDateInLong : model1.strategyLegs.get(0).intDateInLong;
            long date2 = model2.strategyLegs.get(0).uDateInLong != 0 ? model2.strategyLegs.get(0).uDateInLong : model2.strategyLegs.get(0).intDateInLong;

            return Long.compare(date2, date1);
        }
    };

    /**
     * Double.compare places NaN after every number, so a NaN potential sorts last ascending and
     * first descending.
     */
    Comparator<SortModel> potentialPercentAscending = new Comparator<SortModel>() {
        @Override
        public int compare(SortModel model1, SortModel model2) {
            return Double.compare(model1.potentialPercent, model2.potentialPercent);
        }
    };

    Comparator<SortModel> potentialPercentDescending = new Comparator<SortModel>() {
        @Override
        public int compare(SortModel model1, SortModel model2) {

            return Double.compare(model2.potentialPercent, model1.potentialPercent);
        }
    };

    /**
     * Ascending only; it uses whatever natural ordering the returned id type provides.
     */
    Comparator<ResearchModel> detailUniqueIdAscending = new Comparator<ResearchModel>() {
        @Override
        public int compare(ResearchModel model1, ResearchModel model2) {
            return model1.getDetailuniqueid().compareTo(model2.getDetailuniqueid());
        }
    };

    /**
     * Exchange values ending in 3 (value % 10 == 3) get four decimals, all others get two. A whole
     * number prints with no decimals. A maxprice of 0 prints the min price alone. Example: min
     * 100, max 105.25 on another exchange gives "%.0f - %.2f", which formats to "100 - 105.25".
     */
    public void setPriceRangeText(ResearchModel model, TextView buySellItemPriceRange) {

        float priceRange1, priceRange2;
        String priceRange;

        try {
            priceRange1 = Float.parseFloat(model.getMinprice());
            priceRange2 = Float.parseFloat(model.getMaxprice());

            int exchangeValue = model.iScrip.getExchange().getValue() % 10;
            if (exchangeValue == 3) {
                priceRange = (priceRange1 % 1) != 0 ? "%.4f" : "%.0f";
                priceRange += (priceRange2 == 0) ? "" : ((priceRange2 % 1) != 0 ? " - %.4f" : " - %.0f");
            } else {
                priceRange = (priceRange1 % 1) != 0 ? "%.2f" : "%.0f";
                priceRange += (priceRange2 == 0) ? "" : ((priceRange2 % 1) != 0 ? " - %.2f" : " - %.0f");
            }

            // The pattern holds one placeholder when maxprice is 0, so only the min price is
            // passed in that case.
            if (priceRange2 == 0) {
                buySellItemPriceRange.setText(String.format(Locale.US, priceRange, priceRange1));
            } else {
                buySellItemPriceRange.setText(String.format(Locale.US, priceRange, priceRange1, priceRange2));
            }
        } catch (Exception e) {
            // Any parse failure, or a null scrip or exchange, falls back to the raw strings joined
            // with " - ", unformatted.
            buySellItemPriceRange.setText(model.getMinprice() + " - " + model.getMaxprice());
        }
    }

    /**
     * Uses the same decimal rule as the price range: four decimals when exchange % 10 is 3, two
     * otherwise, none for whole numbers. Example: 95.5 on another exchange shows "95.50".
     */
    public void setStopLossText(ResearchModel model, TextView stopLossPriceText) {

        float stopLoss;

        try {
            stopLoss = Float.parseFloat(model.getStoploss1());

            String priceFormatting = "";
            int exchangeValue = model.iScrip.getExchange().getValue() % 10;
            if (exchangeValue == 3) {
                priceFormatting = (stopLoss % 1) != 0 ? "%.4f" : "%.0f";
            } else {
                priceFormatting = (stopLoss % 1) != 0 ? "%.2f" : "%.0f";
            }

            stopLossPriceText.setText(String.format(Locale.US, priceFormatting, stopLoss));
        } catch (Exception e) {
            // An unparsable stop loss is shown exactly as received.
            stopLossPriceText.setText(model.getStoploss1());
        }

    }

    /**
     * Targets are joined with " & ", and target2 is omitted when it parses to 0. Example: 120 and
     * 135.5 on another exchange give "120 & 135.50".
     */
    public void setTargetText(ResearchModel model, TextView target1PriceText) {

        float target1, target2;
        String priceRange;

        try {
            target1 = Float.parseFloat(model.getTarget1());
            target2 = Float.parseFloat(model.getTarget2());

            int exchangeValue = model.iScrip.getExchange().getValue() % 10;
            if (exchangeValue == 3) {
                priceRange = (target1 % 1) != 0 ? "%.4f" : "%.0f";
                priceRange += (target2 == 0) ? "" : ((target2 % 1) != 0 ? " & %.4f" : " & %.0f");
            } else {
                priceRange = (target1 % 1) != 0 ? "%.2f" : "%.0f";
                priceRange += (target2 == 0) ? "" : ((target2 % 1) != 0 ? " & %.2f" : " & %.0f");
            }

            // Both targets are always passed, and String.format ignores the extra argument when
            // the pattern has only one placeholder.
            target1PriceText.setText(String.format(Locale.US, priceRange, target1, target2));
        } catch (Exception e) {
            // This fallback prints target2 even when it is "0" or empty, because no parsing
            // happened.
            target1PriceText.setText(model.getTarget1() + " & " + model.getTarget2());
        }

    }

    /**
     * Returns "N/A" when either price is 0, which also avoids dividing by a zero buy price.
     * Example: buy 100, last 110 gives "10.00%", or "-10.00%" when reverse is set, which flips the
     * sign.
     */
    public String formatPercentChange(float buyPrice, float lastPrice, boolean reverse) {

        if (buyPrice == 0 || lastPrice == 0) {
            return "N/A";
        }

        float gain = ((lastPrice - buyPrice) / buyPrice) * 100;
        if (reverse) {
            gain = gain * -1;
        }

        String format = String.format(Locale.US, "%.2f", gain);
        return format + "%";
    }

    /**
     * The zero-price check runs before priceUnavailable, so a zero price yields "N/A" even when
     * the price is flagged unavailable. The unavailable case returns "0" with no percent sign.
     * Example: target 120, entry 100 gives "20.00%".
     */
    public String formatPercentGain(float targetPrice, float entryPoint, boolean reverse, boolean priceUnavailable) {

        if (entryPoint == 0 || targetPrice == 0) {
            return "N/A";
        }

        if (priceUnavailable) {
            return "0";
        }

        float gain = ((targetPrice - entryPoint) / entryPoint) * 100;

        if (reverse) {
            gain = gain * -1;
        }

        String format = String.format(Locale.US, "%.2f", gain);
        return format + "%";
    }

    /**
     * The denominator is entry minus stop, so a stop equal to the entry yields "N/A" instead of a
     * division by zero. Example: target 130, entry 100, stop 90 gives 30 / 10 = 3, printed as
     * "1:3"; target 125 gives 2.5, printed as "1:2.50".
     */
    String formatRiskReward(float targetPrice, float entryPoint, float stopLossPrice) {

        float diff = entryPoint - stopLossPrice;

        if (diff == 0) {
            return "N/A";
        }

        float riskReward = (targetPrice - entryPoint) / diff;

        String format = "%.2f";
        if ((riskReward % 1) == 0) {
            format = "%.0f";
        }

        return "1:" + String.format(Locale.US, format, riskReward);

    }

    /**
     * Counts legs whose call status equals "close", ignoring case. The strategy is reported as
     * "Close" only when that count equals the number of legs, so an empty leg list also reports
     * "Close" with a count of 0. A null call status throws.
     */
    public Pair<String, Byte> getLegStatusSummary(StrategyModel strategyModel) {

        byte count = 0;
        String status;

        for (int index = 0; index < strategyModel.strategyLegs.size(); index++) {
            if (strategyModel.strategyLegs.get(index).getCallstatus().equalsIgnoreCase("close")) {
                count++;
            }
        }

        if (count == strategyModel.strategyLegs.size()) {
            status = "Close";
        } else {
            status = "Open";
        }

        return new Pair<>(status, count);
    }

    /**
     * Null iScrip returns before analytics are logged. Any transaction other than "buy" or "hold"
     * (case-insensitive) takes the final branch, which sends order event 2. A null transaction
     * throws at toLowerCase. In every path successListener fires just before
     * OrderTicket.callback.onOrderEvent. A failed session validation ends the flow with no further
     * action here.
     */
    public void placeOrder(Activity activity, IScrip iScrip, String transaction, String price, String callStatus, String orderSource, SuccessListener successListener) {

        if (iScrip == null) {
            return;
        }

        // Event name is "research_" + orderSource + "_" + the lowercased transaction, so a buy
        // from source "x" logs "research_x_buy".
        FirebaseTracker.getInstance(activity).logEventWithParams("research_" + orderSource + "_" + transaction.toLowerCase(Locale.US), null);
        if ("buy".equalsIgnoreCase(transaction)) {
            // A null message means the scrip is tradable. The text "FALSE" means stay silent, and
            // any other text is shown as a toast.
            String message = AppHelper2.getInstance().getTradableError(activity, iScrip.getExchange().getValue(), iScrip.getScripCode());
            if (message == null) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        OrderTicket orderTicket = new OrderTicket();
                        orderTicket.scrip = iScrip;
                        orderTicket.confirmed = true;
                        // triggerPrice is only assigned when a price was passed; otherwise the
                        // ticket keeps its own default.
                        if (price != null) {
                            orderTicket.triggerPrice = price;
                        }

                        // On the buy path the closed-call confirmation appears only after the
                        // tradability check and session validation have both succeeded.
                        if ("close".equalsIgnoreCase(callStatus)) {
                            DialogBoxes dialogs = new DialogBoxes(activity);
                            dialogs.showTwoButtonAlert(activity, "Alert", "Call status is Close, Do you want to proceed to buy?", "Cancel", "OK", true);
                            dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    dialog.dismiss();
                                    if (successListener != null) {
                                        successListener.onSuccess();
                                    }
                                    // Buy sends short code 1, the same code the hold branch sends.
                                    OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
                                }

                                @Override
                                public void onNegative(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (successListener != null) {
                                successListener.onSuccess();
                            }
                            OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else if (!message.equalsIgnoreCase("FALSE")) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } else if ("hold".equalsIgnoreCase(transaction)) {
            // For hold, the confirmation is shown first and callStatus is not consulted at all.
            // Tradability and session checks run only after OK is tapped.
            DialogBoxes holdDialogs = new DialogBoxes(activity);
            holdDialogs.showTwoButtonAlert(activity, "Alert", "Call status is Hold, Do you want to proceed to buy?", "Cancel", "OK", true);
            holdDialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    final OrderTicket ticket = new OrderTicket();
                    ticket.scrip = iScrip;
                    ticket.confirmed = true;
                    if (price != null) {
                        ticket.triggerPrice = price;
                    }

                    // The ticket is built before the check, so a non-tradable scrip still creates
                    // a ticket but never sends it.
                    String message = AppHelper2.getInstance().getTradableError(activity, iScrip.getExchange().getValue(), iScrip.getScripCode());
                    if (message == null) {
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                if (successListener != null) {
                                    successListener.onSuccess();
                                }
                                // Hold sends code 1, the same code as buy.
                                OrderTicket.callback.onOrderEvent((short) 1, ticket);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });

                    } else if (!message.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onNegative(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {

            // Here the ticket is built before the tradability check, unlike the buy path, which
            // builds it inside the session callback.
            OrderTicket orderTicket = new OrderTicket();
            orderTicket.scrip = iScrip;
            orderTicket.confirmed = true;
            if (price != null) {
                orderTicket.triggerPrice = price;
            }

            String message = AppHelper2.getInstance().getTradableError(activity, iScrip.getExchange().getValue(), iScrip.getScripCode());
            if (message == null) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        // A closed call asks for sell confirmation only after session validation
                        // has succeeded; any other status sends code 2 immediately.
                        if ("close".equalsIgnoreCase(callStatus)) {

                            DialogBoxes dialogs = new DialogBoxes(activity);
                            dialogs.showTwoButtonAlert(activity, "Alert", "Call status is Close, Do you want to proceed to Sell?", "Cancel", "OK", true);
                            dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                                @Override
                                public void onPositive(Dialog dialog) {
                                    dialog.dismiss();
                                    if (successListener != null) {
                                        successListener.onSuccess();
                                    }
                                    OrderTicket.callback.onOrderEvent((short) 2, orderTicket);
                                }

                                @Override
                                public void onNegative(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (successListener != null) {
                                successListener.onSuccess();
                            }
                            OrderTicket.callback.onOrderEvent((short) 2, orderTicket);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else if (!message.equalsIgnoreCase("FALSE")) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A dialog is shown when all legs are closed or when only some are. Example: 3 legs with 1
     * closed shows the "One of the Leg status" message, while 0 closed opens the window directly.
     * An empty leg list counts as closed and shows the first message.
     */
    void openStrategyOrder(Activity activity, StrategyModel strategyModel, SuccessListener successListener) {

        Pair<String, Byte> legPair = getLegStatusSummary(strategyModel);
        String message = "";
        boolean showDialog = false;
        if ("close".equalsIgnoreCase(legPair.first)) {
            message = "Call status is Close, Do you want to proceed?";
            showDialog = true;
        } else if (legPair.second > 0 && legPair.second < strategyModel.strategyLegs.size()) {
            message = "One of the Leg status is Close, Do you want to proceed?";
            showDialog = true;
        }

        if (showDialog) {

            DialogBoxes dialogs = new DialogBoxes(activity);
            dialogs.showTwoButtonAlert(activity, "Alert", message, "Cancel", "OK", true);
            dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    // The model goes in a Bundle under "researchModel", and that Bundle goes into
                    // the intent under the extra "data"; the receiving screen must read both keys.
                    bundle.putParcelable("researchModel", strategyModel);
                    Intent strategyIntent = new Intent(activity, StrategyOrderWindow
                            .class);
                    strategyIntent.putExtra("data", bundle);
                    activity.startActivity(strategyIntent);
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                }

                @Override
                public void onNegative(Dialog dialog) {
                    dialog.dismiss();
                }
            });


        } else {
            // Same launch as the dialog's OK path; the listener fires after startActivity returns.
            Bundle bundle = new Bundle();
            bundle.putParcelable("researchModel", strategyModel);
            Intent strategyIntent = new Intent(activity, StrategyOrderWindow
                    .class);
            strategyIntent.putExtra("data", bundle);
            activity.startActivity(strategyIntent);
            if (successListener != null) {
                successListener.onSuccess();
            }
        }
    }

    /**
     * Invoked just before an order event is sent or right after the strategy window is started,
     * and never when the user cancels a dialog.
     */
    public interface SuccessListener {
        void onSuccess();
    }

    /**
     * Sends fetchNotification 1, where an update sends 0, with the customer id parsed as a long.
     * If parsing fails, the exception is logged and result is never called. onError hides the
     * progress indicator and reports false; onComplete does not touch the progress indicator.
     */
    public void fetchNotificationSettings(Context context, ResultCallback result) {

        try {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("fetchNotification", (short) 1);
            map.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            map.put("loginId", UserSession.getInstance().loginId);

            new NotificationSettingsTask(context, map, new NotificationSettingsTask.NotificationCallback() {
                @Override
                public void onError(String error) {
                    AppConfig.getInstance().hideProgress();
                    if (result != null) {
                        result.onResult(false);
                    }
                }

                @Override
                public void onComplete(String response) {

                    // "301" means no settings are stored yet: save and upload the defaults
                    if (response.equalsIgnoreCase("301")) {
                        // The defaults are saved locally first, then uploaded with a null
                        // callback, so the upload's outcome is not observed and result still
                        // reports true.
                        String defaultSettings = "{\"NC\":{\"101\":true,\"102\":true,\"104\":true},\"NF\":{\"102\":false},\"MX\":{\"101\":false,\"102\":false},\"RN\":{\"101\":false,\"102\":false}}";
                        SharedPrefs.getInstance(context).saveNotificationSetting(defaultSettings);
                        updateNotificationSettings(context, defaultSettings, null);
                    } else {
                        SharedPrefs.getInstance(context).saveNotificationSetting(response);
                    }
                    if (result != null) {
                        result.onResult(true);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void fetchCustomerDetails(Context context) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("custid", Long.parseLong(UserSession.getInstance().customerId));

        // Uses the key "custid" rather than "custId", with no callback. It is not wrapped in try,
        // so a non-numeric customer id throws NumberFormatException to the caller.
        new ResearchDashboardTask(context, map, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends fetchNotification 0 with the settings JSON under "request". An error string is
     * delivered through callback.onComplete, the same method used for success, so the callback
     * alone cannot tell the two apart. A null callback is allowed.
     */
    public void updateNotificationSettings(Context context, String request, NotificationSettingsTask.NotificationCallback callback) {

        try {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("fetchNotification", (short) 0);
            map.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            map.put("loginId", UserSession.getInstance().loginId);
            map.put("request", request);

            new NotificationSettingsTask(context, map, new NotificationSettingsTask.NotificationCallback() {
                @Override
                public void onError(String error) {
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }

                @Override
                public void onComplete(String response) {
                    if (callback != null) {
                        callback.onComplete(response);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Receives true after any completed fetch, including one that stored defaults, and false only
     * on a task error.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

}
