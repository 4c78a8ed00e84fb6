package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * Tracking settings. trackLog is an Integer, so a missing track_log stays null rather than 0;
 * check it before unboxing.
 */
public class TrackConfig extends BaseResponse {

        @SerializedName("track_log")
        private Integer trackLog;

        @SerializedName("where_clause")
        private String whereClause = null;

    /**
     * Gets track log.
     *
     * @return the track log
     */
    public Integer getTrackLog() {
            return trackLog;
        }

    /**
     * Gets where clause.
     *
     * @return the where clause
     */
    public String getWhereClause() {
            return whereClause;
        }

    /**
     * Sets where clause.
     *
     * @param whereClause the where clause
     */
    public void setWhereClause(String whereClause) {
            this.whereClause = whereClause;
        }
    }
