package com.zenmera.androidsharemobile.tenderoffer.model;

/**
 * One row of the buyback (tender offer) order report, the element type Gson reads through
 * TenderOfferReportListType. No screen reads a field of it yet.
 */
public class TenderOfferReportModel {
}
