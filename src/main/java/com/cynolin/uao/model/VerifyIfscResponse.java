/*
 * Holds the single IFSCModel kept in result, with a plain getter and setter.
 */
package com.cynolin.uao.model;

public class VerifyIfscResponse {
    IFSCModel result;

    public IFSCModel getResult() {
        return result;
    }

    public void setResult(IFSCModel result) {
        this.result = result;
    }
}
