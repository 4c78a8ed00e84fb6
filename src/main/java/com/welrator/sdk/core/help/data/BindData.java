/*
 * Serializable bind result that is passed between screens inside an Intent and read back through
 * SdkData.getBindDataFromIntent.
 */
package com.welrator.sdk.core.help.data;

import java.io.Serializable;

public class BindData implements Serializable {
    private int succ;
    private String errorMsg;
    private int type;

    /**
     * Failure form: type stays 0.
     */
    public BindData(int succ, String errorMsg) {
        this.succ = succ;
        this.errorMsg = errorMsg;
    }

    /**
     * Success form: errorMsg stays null.
     */
    public BindData(int succ, int type) {
        this.succ = succ;
        this.type = type;
    }

    public int getSucc() {
        return succ;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getType() {
        return type;
    }
}
