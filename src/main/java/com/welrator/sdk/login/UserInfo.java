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
   * provider email
   */
  public String email = "";
  /**
   * provider user name
   */
  public String username = "";
  /**
   * user birthday, year first
   */
  public String birthday = "";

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
