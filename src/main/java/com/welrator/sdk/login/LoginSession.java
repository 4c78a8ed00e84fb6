/*
 * Lazily created, process-wide holder for the logged-in user's ContentItem. It starts with an
 * empty ContentItem, which setSession replaces; setSession is visible only inside this package.
 */
package com.welrator.sdk.login;

import com.welrator.sdk.init.ContentItem;

/**
 * 存放登錄用戶資料
 */
public class LoginSession {

  private static LoginSession instance = null;
  private ContentItem session;

  private LoginSession() {
    session = new ContentItem();
  }

  public static LoginSession getInstance() {
    if (null == instance) {
      instance = new LoginSession();
    }
    return instance;
  }

  void setSession(ContentItem session) {
    this.session = session;
  }

  public ContentItem getSession() {
    return session;
  }
}
