/*
 * Lists the users of a chat group, fetched from the server with command 305. requestRoomUsers
 * sends the request and registers this view for the reply. onCommand rebuilds the users list from
 * that reply, refreshes the adapter and unregisters, so each request is answered by a single
 * rebuild. Clicking a row shows that user unless it is the current user.
 */
package com.jalvedex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.base.ChatManager;
import com.jalvedex.base.CommandHandler;
import com.jalvedex.chat.ChatGroup;
import com.jalvedex.chat.ChatItem;
import com.jalvedex.utils.CommandListener;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChatUserListView extends ListView implements AdapterView.OnItemClickListener, CommandHandler, CommandListener {
  /**
   * Untyped list of ChatItem objects that ChatUserAdapter reads by position.
   */
  ArrayList users = new ArrayList();
  private ChatUserAdapter adapter;

  public ChatUserListView(Context context) {
    super(context);
    setCacheColorHint(Color.WHITE);
    setOnItemClickListener(this);
    adapter = new ChatUserAdapter(this);
    setAdapter(adapter);
  }

  public void requestRoomUsers(ChatGroup group) {
    // A null group sends nothing and registers nothing.
    if (group != null) {
      Core.send(305, group.id, 0);
      Core.notifier.register(this, 305);
    }
  }

  @Override
  public void onCommand(Vector param) {
    int cmd = ReflectUtils.getInt(param, 0);
    switch (cmd) {
      case 305:
        users.clear();
        // User entries start at index 2; index 0 holds the command id, and index 1 is not read.
        for (int i = 2; i < param.size(); i++) {
          List item = (List) ReflectUtils.getItem(param, i);
          ChatItem chatItem = new ChatItem();
          // Each entry is read as user id, name, status and active flag.
          chatItem.userId = ReflectUtils.getInt(item, 0);
          chatItem.name = (String) ReflectUtils.getItem(item, 1);
          // Any positive status becomes 1 and any other becomes 0, so 3 gives 1 and -2 gives 0;
          // active is true only for exactly 1.
          chatItem.setStatus(ReflectUtils.getInt(item, 2) > 0 ? 1 : 0);
          chatItem.active = ReflectUtils.getInt(item, 3) == 1;
          users.add(chatItem);
        }
        adapter.notifyDataSetChanged();
        // After this, another 305 reply reaches this view only if requestRoomUsers is called
        // again.
        Core.notifier.unregister(this, 305);
        break;
      default:
        Logger.error("unknown cmd " + cmd);
        break;
    }
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    ChatItem chatItem = (ChatItem) users.get(position);
    // A click on the current user's own row does nothing.
    if (chatItem.userId != ChatManager.selfCard.getUserId())
      ActivityHelper.showUser((Activity) null, chatItem.userId);
  }
}
