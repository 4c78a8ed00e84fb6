/*
 * Game version reply, mapped by Gson. InitFlow reads only stage, where 3 restarts the start-up
 * chain. Stage version and stage URL and data are parsed without accessors.
 */
package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

public class GameInfo extends BaseResponse {
    /**
     * A value of 3 sends InitFlow back to the SDK version request.
     */
    @SerializedName("stage")
    private int stage;

    @SerializedName("stage_version")
    private String stage_version;

    @SerializedName("game_url")
    private String game_url;

    @SerializedName("game_data")
    private String game_data;

    @SerializedName("game_stage_url")
    private String game_stage_url;

    @SerializedName("game_stage_data")
    private String game_stage_data;

    public int getStage() {
        return stage;
    }

    public String getGameUrl() {
        return game_url;
    }

    /**
     * Replaces the URL parsed from game_url.
     */
    public void setGameUrl(String game_url) {
        this.game_url = game_url;
    }

    public String getGameData() {
        return game_data;
    }
}
