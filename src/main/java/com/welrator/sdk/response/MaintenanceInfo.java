/*
 * Maintenance check reply, mapped by Gson. InitFlow reads status to choose between continuing,
 * showing a notice, or blocking, and shows title and content in a dialog. lang and the four timing
 * strings are parsed but have no getters.
 */
package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * 维护检测回传数据
 */
public class MaintenanceInfo extends BaseResponse {

    /**
     * InitFlow handles 0 (continue), 1 (notice, then continue) and 2 (notice, then fail with
     * MAINTENANCE).
     */
    @SerializedName("maintain_status")
    private int status;

    @SerializedName("maintain_title")
    private String title;

    @SerializedName("maintain_content")
    private String content;

    @SerializedName("maintain_lang")
    private String lang;

    @SerializedName("maintain_before")
    private String maintain_before;

    @SerializedName("maintain_start")
    private String maintain_start;

    @SerializedName("maintain_end")
    private String maintain_end;

    @SerializedName("maintain_after")
    private String maintain_after;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
