package com.welrator.sdk.login;

/**
 * 用戶資料
 */
public class UserInfo {

  /**
   * provider user id
   */
  public String userId;
  /**
   * provider nickname
   */
  public String nickname = "";
  /**
   * user photo url
   */
  public String avatarUrl = "";
  /**
   * user token
   */
  public String token = "";

  /**
   * 取得user id
   *
   * @return String
   */
  public String getUserId() {
    // Returns null until userId is assigned, while the other fields start as empty strings.
    return userId;
  }
}
