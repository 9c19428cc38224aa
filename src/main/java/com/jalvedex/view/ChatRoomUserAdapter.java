/*
 * Turns the ChatMember entries in ChatRoomUserListView's users list into rows of the list_item_4
 * layout, keeping a CardViewHolder in each row's tag for reuse. Each row shows the member's card
 * image and display name, with a subtitle that marks the current user or a friend.
 */
package com.jalvedex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvedex.Core;
import com.jalvedex.base.ChatManager;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.chat.ChatMember;

class ChatRoomUserAdapter extends BaseAdapter {
  final ChatRoomUserListView listView;

  ChatRoomUserAdapter(ChatRoomUserListView listView) {
    this.listView = listView;
  }

  public int getCount() {
    // Reads the owning view's list directly, so after that list changes the adapter must be told
    // through notifyDataSetChanged.
    return listView.users.size();
  }

  public Object getItem(int i) {
    // Returns the position itself rather than the member, as getItemId does.
    return i;
  }

  public long getItemId(int i) {
    return i;
  }

  public View getView(int position, View convertView, ViewGroup viewGroup) {
    // A holder is made only when a row is inflated; recycled rows already carry one in their tag.
    if (convertView == null) {
      convertView = View.inflate(listView.getContext(), ResourceIds.getLayoutId("list_item_4"), null);
      convertView.setTag(new CardViewHolder(convertView));
    }
    CardViewHolder holder = (CardViewHolder)convertView.getTag();
    final ChatMember chatMember = (ChatMember) listView.users.get(position);
    holder.image.setCard(chatMember);
    holder.title.setText(chatMember.getDisplayName());
    // The current user is matched by id against ChatManager.selfCard; other users get the friend
    // label or null, so a recycled row never keeps a stale subtitle.
    if (chatMember.userId == ChatManager.selfCard.getUserId())
      holder.subtitle.setText(Core.getString("label_chatroom_user_list_you"));
    else
      holder.subtitle.setText(chatMember.friend ? Core.getString("label_chatroom_user_list_friend") : null);
    // The accessory button is always hidden in this list.
    holder.accessory.setVisibility(View.GONE);
    return convertView;
  }
}
