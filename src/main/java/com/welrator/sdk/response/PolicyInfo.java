/*
 * Policy check reply, mapped by Gson. InitFlow requests it twice, once for terms and once for
 * privacy, compares type with PolicyType constants and uses the change flags to decide on the
 * dialog. Name, version and lang have no getters.
 */
package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * 政策检测回传数据
 */
public class PolicyInfo extends BaseResponse {

    /**
     * If either policy has 1 here, InitFlow shows the policy dialog.
     */
    @SerializedName("policies_is_change")
    private int is_change;

    @SerializedName("policies_type")
    private String type;

    @SerializedName("policies_name")
    private String policies_name;

    /**
     * Saved to SharedPrefsUtil under policies_key_1 or policies_key_2 when the user agrees.
     */
    @SerializedName("policies_key")
    private int key;

    @SerializedName("policies_version")
    private String version;

    @SerializedName("policies_lang")
    private String lang;

    @SerializedName("policies_title")
    private String title;

    @SerializedName("policies_content")
    private String content;

    public int getIsChange() {
        return is_change;
    }

    public String getType() {
        return type;
    }

    public int getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
