package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * sdk版本检测回传数据
 */
public class SdkInfo extends BaseResponse {
    /**
     * InitFlow passes this whole object to the game version check.
     */
    @SerializedName("stage")
    private int resultStage;

    @SerializedName("stage_version")
    private String resultStageVersion;

    /**
     * Field names do not follow the keys: sdk_domain maps to resultGameDomain, and
     * sdk_stage_domain maps to resultAppDomain.
     */
    @SerializedName("sdk_domain")
    private String resultGameDomain;

    @SerializedName("sdk_data")
    private String resultSdkParameter;

    @SerializedName("sdk_stage_domain")
    private String resultAppDomain;

    @SerializedName("sdk_stage_data")
    private String resultAppParameter;


    public int getResultStage() {
        return resultStage;
    }

    public String getResultGameDomain() {
        return resultGameDomain;
    }

    public String getResultSdkParameter() {
        return resultSdkParameter;
    }

    public String getResultAppDomain() {
        return resultAppDomain;
    }

    /**
     * 调试设置
     */
    public class DebugConfig{

        /**
         * A missing key leaves the flag false.
         */
        @SerializedName("is_debug")
        private boolean is_debug;

        @SerializedName("is_send_sdk_error")
        private boolean is_send_sdk_error;

        public boolean isDebug() {
            return is_debug;
        }

        public boolean isSendSdkError() {
            return is_send_sdk_error;
        }
    }
}
