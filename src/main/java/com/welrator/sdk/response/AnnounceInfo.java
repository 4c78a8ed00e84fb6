/*
 * Announcement check reply, mapped by Gson. InitFlow reads show to decide whether to display title
 * and content before continuing. lang is parsed but has no getter.
 */
package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * 公告检测回传数据
 */
public class AnnounceInfo extends BaseResponse {

    /**
     * InitFlow handles 0 (continue) and 1 (show a dialog, then continue).
     */
    @SerializedName("announce_show")
    private int show;

    @SerializedName("announce_title")
    private String title;

    @SerializedName("announce_content")
    private String content;

    @SerializedName("announce_lang")
    private String lang;

    public int getShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
