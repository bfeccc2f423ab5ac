/*
 * Gson type token that captures List<TenderOfferReportModel> so a JSON array deserialises into a
 * typed list.
 */
package com.zenmera.androidsharemobile.tenderoffer.controller;

import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.tenderoffer.model.TenderOfferReportModel;

import java.util.List;

    class TenderOfferReportListType extends TypeToken<List<TenderOfferReportModel>> {
    }
