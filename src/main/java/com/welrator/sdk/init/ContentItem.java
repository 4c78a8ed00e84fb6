package com.welrator.sdk.init;

/**
 * 内容选项
 */
public class ContentItem {
    private String uid;
    private String uidToken;
    private String sessionId;
    private String sessionKey;
    private int loginType;
    public ContentItem() {

    }

    /**
     * Argument order matters: loginType comes third, between uidToken and sessionId.
     */
    public ContentItem(String uid, String uidToken, int loginType, String sessionId, String sessionKey) {
        this.uid = uid;
        this.uidToken = uidToken;
        this.loginType = loginType;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
    }

    /**
     * Only loginType is set; uid, uidToken, sessionId and sessionKey stay null.
     */
    public ContentItem(int loginType) {
        this.loginType = loginType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUid() {
        return uid;
    }

    public String getUidToken() {
        return uidToken;
    }

}
