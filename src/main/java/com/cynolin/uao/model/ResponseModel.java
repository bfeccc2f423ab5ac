package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The OCR service's answer: the document sides it read.
 */
public class ResponseModel {
    @SerializedName(value = "result", alternate = "Result")
    private List<AadharModel> result;

    public List<AadharModel> getResult() {
        return result;
    }
}
