/*
 * Gson model of a bind-status check response. @SerializedName ties each field to its JSON key, so
 * renaming a field keeps parsing working only while the annotation stays.
 */
package com.welrator.sdk.core.help.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserBindCheckData {
    /**
     * Keys missing from the JSON leave numbers at 0 and references at null.
     */
    @SerializedName("succ")
    private int succ;
    @SerializedName("runtime")
    private double runtime;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("bind_status")
    private int bindStatus;
    /**
     * Stays null when the response has no bind_uid_name key.
     */
    @SerializedName("bind_uid_name")
    private List<Integer> bindUidName;

    /**
     * The no-argument constructor lets Gson create the object before filling in its fields.
     */
    public UserBindCheckData() {
    }

    public int getSucc() {
        return succ;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public double getRuntime() {
        return runtime;
    }

    public void setRuntime(double runtime) {
        this.runtime = runtime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public List<Integer> getBindUidName() {
        return bindUidName;
    }

    public void setBindUidName(List<Integer> bindUidName) {
        this.bindUidName = bindUidName;
    }
}
