/*
 * Holds the exchange, scrip code, recommendation, last-price text and quantity for one strategy
 * order as strings. It implements Serializable, so it can pass through Java serialization. The
 * constructor sets every value, and four of them also have getter and setter pairs.
 */
package com.zenmera.androidsharemobile.research.models;

import java.io.Serializable;

/**
 * Every field is a String and there are no custom serialization hooks, so default field-by-field
 * serialization covers the whole object.
 */
public class StrategyOrderModelNew implements Serializable
{
    private  String ex;
    private  String scripcode;
    private  String recommandation;
    private String ltpValue;
    private  String quanity;


    /**
     * Arguments are stored as given, with no parsing or null checks, so a quantity of "10" stays
     * text.
     */
    public StrategyOrderModelNew(String ex, String scripcode, String recommandation, String ltpValue, String quanity) {
        this.ex = ex;
        this.scripcode = scripcode;
        this.recommandation = recommandation;
        this.ltpValue = ltpValue;
        this.quanity = quanity;
    }

    public String getEx() {
        return ex;
    }

    public String getQuanity() {
        return quanity;
    }

    public String getRecommandation() {
        return recommandation;
    }

    public String getScripcode() {
        return scripcode;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public void setQuanity(String quanity) {
        this.quanity = quanity;
    }

    public void setRecommandation(String recommandation) {
        this.recommandation = recommandation;
    }

    public void setScripcode(String scripcode) {
        this.scripcode = scripcode;
    }
}
