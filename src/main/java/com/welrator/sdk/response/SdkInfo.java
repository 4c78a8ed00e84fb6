/*
 * SDK version reply, mapped by Gson. InitFlow stores it and passes it to the game version request.
 * It exposes stage and the SDK domain and data, while stageVersion and sdkStageData have no
 * getters. DebugConfig is a nested holder for two debug flags and is not referenced by any SdkInfo
 * field.
 */
package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * sdk版本检测回传数据
 */
public class SdkInfo extends BaseResponse {
    /**
     * Parsed from the same "stage" key as GameInfo. InitFlow's restart rule reads the GameInfo
     * value, not this one.
     */
    @SerializedName("stage")
    private int stage;

    @SerializedName("stage_version")
    private String stageVersion;

    @SerializedName("sdk_domain")
    private String sdkDomain;

    @SerializedName("sdk_data")
    private String sdkData;

    @SerializedName("sdk_stage_domain")
    private String sdkStageDomain;

    @SerializedName("sdk_stage_data")
    private String sdkStageData;


    public int getStage() {
        return stage;
    }

    public String getSdkDomain() {
        return sdkDomain;
    }

    public String getSdkData() {
        return sdkData;
    }

    public String getSdkStageDomain() {
        return sdkStageDomain;
    }

    /**
     * 调试设置
     */
    public class DebugConfig{

        /**
         * DebugConfig is a non-static inner class, so any instance of it is tied to an enclosing
         * SdkInfo instance.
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
