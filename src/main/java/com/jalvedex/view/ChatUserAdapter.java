/*
 * Turns the ChatItem entries in ChatUserListView's users list into rows of the list_item_4 layout,
 * keeping a CardViewHolder in each row's tag for reuse. Unlike the chat room adapter, it asks the
 * session's friend list at draw time whether a user is a friend.
 */
package com.jalvedex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvedex.Core;
import com.jalvedex.base.ChatManager;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.chat.ChatItem;

class ChatUserAdapter extends BaseAdapter {
  final ChatUserListView listView;

  ChatUserAdapter(ChatUserListView listView) {
    this.listView = listView;
  }

  public int getCount() {
    // Reads the owning view's list directly, so after that list changes the adapter must be told
    // through notifyDataSetChanged.
    return listView.users.size();
  }

  public Object getItem(int i) {
    return i;
  }

  public long getItemId(int i) {
    return i;
  }

  public View getView(int position, View convertView, ViewGroup viewGroup) {
    if (convertView == null) {
      convertView = View.inflate(listView.getContext(), ResourceIds.getLayoutId("list_item_4"), null);
      convertView.setTag(new CardViewHolder(convertView));
    }
    CardViewHolder holder = (CardViewHolder)convertView.getTag();
    // The cast relies on users holding only ChatItem objects, which is what
    // ChatUserListView.onCommand adds.
    final ChatItem chatItem = (ChatItem) listView.users.get(position);
    holder.image.setCard(chatItem);
    holder.title.setText(chatItem.getDisplayName());
    // For anyone but the current user, the subtitle is the friend label or null, so a recycled row
    // drops an older label.
    if (chatItem.userId == ChatManager.selfCard.getUserId())
      holder.subtitle.setText(Core.getString("label_chatroom_user_list_you"));
    else
      holder.subtitle.setText(Core.getSession().getFriends().isFriend(chatItem.userId) ? Core.getString("label_chatroom_user_list_friend") : null);
    holder.accessory.setVisibility(View.GONE);
    return convertView;  
  }
}
