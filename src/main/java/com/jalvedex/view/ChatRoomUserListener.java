/*
 * Callback for a click on a ChatMember row in a ChatRoomUserListView.
 */
package com.jalvedex.view;

import com.jalvedex.chat.ChatMember;

public interface ChatRoomUserListener {
  void onUserItemClick(ChatRoomUserListView view, ChatMember user);
}
