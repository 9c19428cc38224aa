package com.jalvedex.social;

import com.jalvedex.base.ChatManager;

/** The signed-in user's account: its uid is the chat's own card's id. */
public class SocialAccount {
  private static final SocialAccount instance = new SocialAccount();

  public static SocialAccount getInstance() {
    return instance;
  }

  public int getUserId() {
    return ChatManager.selfCard.getUserId();
  }

  public void setUserId(int userId) {
    ChatManager.selfCard.userId = userId;
  }
}
