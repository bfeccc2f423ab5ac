/*
 * Describes stop-loss ranges, each with buy and sell risk padding percentages, and finds the
 * padding for a given order side and stop loss. parseList turns a stored JSON array string into a
 * list through Gson. findRiskPadding then picks the first entry whose inclusive range holds the
 * stop loss. Parcelable support lets the entries be passed between Android components.
 */
package com.zenmera.androidsharemobile.NewOrder.MarginUtility;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.order2.OrderSide;

import java.util.ArrayList;

public class OptionMisPlusRiskPadding implements Parcelable {
    /**
     * Gson accepts either the capitalised key or the camel-case alternate for each field.
     */
    @SerializedName(value = "FromStopLoss", alternate = "fromStopLoss")
    @Expose
    double fromStopLoss = 0;

    @SerializedName(value = "ToStopLoss", alternate = "toStopLoss")
    @Expose
    double toStopLoss = 0;

    @SerializedName(value = "BuyRiskPaddingPercentage", alternate = "buyRiskPaddingPercentage")
    @Expose
    double buyRiskPaddingPercentage = 0;

    @SerializedName(value = "SellRiskPaddingPercentage", alternate = "sellRiskPaddingPercentage")
    @Expose
    double sellRiskPaddingPercentage = 0;

    /**
     * The read order must match writeToParcel: from, to, buy, then sell.
     */
    protected OptionMisPlusRiskPadding(Parcel in) {
        fromStopLoss = in.readDouble();
        toStopLoss = in.readDouble();
        buyRiskPaddingPercentage = in.readDouble();
        sellRiskPaddingPercentage = in.readDouble();
    }

    public static final Creator<OptionMisPlusRiskPadding> CREATOR = new Creator<OptionMisPlusRiskPadding>() {
        @Override
        public OptionMisPlusRiskPadding createFromParcel(Parcel in) {
            return new OptionMisPlusRiskPadding(in);
        }

        @Override
        public OptionMisPlusRiskPadding[] newArray(int size) {
            return new OptionMisPlusRiskPadding[size];
        }
    };

    /**
     * Returns an empty list for a null or empty string. Otherwise it returns whatever Gson
     * produces for the text, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static ArrayList<OptionMisPlusRiskPadding> parseList(String json) {
        ArrayList<OptionMisPlusRiskPadding> list = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<ArrayList<OptionMisPlusRiskPadding>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Ranges are inclusive at both ends and the first match wins. With ranges 0–10 and 10–20, a
     * stop loss of 10 takes the first entry. BUY reads the buy percentage and any other side reads
     * the sell one. With no match or an empty list the result is 0, and a null list throws
     * NullPointerException.
     */
    public static double findRiskPadding(ArrayList<OptionMisPlusRiskPadding> list, OrderSide orderSide, double stopLoss) {
        double riskPadding = 0;
        for (OptionMisPlusRiskPadding value : list) {
            if (stopLoss >= value.fromStopLoss && stopLoss <= value.toStopLoss) {
                if (orderSide == OrderSide.BUY) {
                    riskPadding = value.buyRiskPaddingPercentage;
                } else {
                    riskPadding = value.sellRiskPaddingPercentage;

                }
                break;
            }
        }
        return riskPadding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(fromStopLoss);
        parcel.writeDouble(toStopLoss);
        parcel.writeDouble(buyRiskPaddingPercentage);
        parcel.writeDouble(sellRiskPaddingPercentage);
    }
}
