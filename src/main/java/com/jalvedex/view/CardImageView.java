/*
 * A LazyImageView built from layout XML that shows a chat item's user avatar.
 */
package com.jalvedex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvedex.chat.ChatItem;
import com.jalvedex.social.AvatarUrls;

/** A user's avatar. */
public class CardImageView extends LazyImageView {

  public CardImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCard(ChatItem card) {
    // Passes the item's userId to AvatarUrls.forUser and hands the resulting URL to setImageUrl;
    // the card must not be null.
    setImageUrl(AvatarUrls.forUser(card.userId));
  }
}
