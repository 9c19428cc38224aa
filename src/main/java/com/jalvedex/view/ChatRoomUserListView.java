/*
 * Lists chat room members in a ListView. setUsers replaces the backing list and notifies the
 * adapter, and the view listens to its own item clicks. A click looks up the member at the clicked
 * position and passes it to the ChatRoomUserListener, if one is set.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvedex.chat.ChatMember;

import java.util.ArrayList;
import java.util.List;

/** The members of a chat room; a tap tells the listener. */
public class ChatRoomUserListView extends ListView implements AdapterView.OnItemClickListener {
  /**
   * Package-visible backing list; the adapter is handed this view when it is made.
   */
  final ArrayList users = new ArrayList();
  /**
   * Made as the view is built, so it exists before the constructor sets it as the adapter.
   */
  private final ChatRoomUserAdapter adapter = new ChatRoomUserAdapter(this);
  private ChatRoomUserListener listener;

  public ChatRoomUserListView(Context context) {
    super(context);
    setAdapter(adapter);
    setOnItemClickListener(this);
  }

  public void setUsers(List<ChatMember> members) {
    users.clear();
    // The old members are cleared first, so the list holds only the new ones; the notify then
    // redraws the rows.
    users.addAll(members);
    adapter.notifyDataSetChanged();
  }

  public void setListener(ChatRoomUserListener listener) {
    this.listener = listener;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (listener != null) {
      // The position indexes users directly. The cast holds because setUsers adds only
      // ChatMembers.
      listener.onUserItemClick(this, (ChatMember) users.get(position));
    }
  }
}
