/*
 * Wraps a cheque lookup response: a request id, the parsed ChequeModel result, and a status code
 * that callers compare with STATUS_CODE_SUCCESS.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class ChequeResponseModel {

    public static final String STATUS_CODE_SUCCESS = "101";

    /**
     * These two fields have no annotation, so Gson matches request_id and result by their field
     * names.
     */
    private String request_id;
    private ChequeModel result;
    @SerializedName("status-code")
    private String status;

    public String getRequest_id() {
        return request_id;
    }

    public ChequeModel getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setResult(ChequeModel result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
