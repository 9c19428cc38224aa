package com.jalvedex.social;

/** The signed-in user's account. */
public class SocialAccount {
  private static final SocialAccount instance = new SocialAccount();
  private int userId;

  public static SocialAccount getInstance() {
    return instance;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }
}
