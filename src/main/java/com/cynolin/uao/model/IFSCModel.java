/*
 * Holds the bank, branch and IFSC code from a verification answer, and reads each from either the
 * lower-case or the capitalised JSON key.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The bank branch an IFSC verification returns.
 */
public class IFSCModel {
    @SerializedName(value = "bank", alternate = "Bank")
    private String bank;
    @SerializedName(value = "branch", alternate = "Branch")
    private String branch;
    @SerializedName(value = "ifsc", alternate = "IFSC")
    private String ifsc;
}
