/*
 * Banner view with a switching text line, an avatar and up to four friend icons. init picks sizes
 * by screen class, inflates the matching layout, looks up the child views, registers a session
 * listener and calls loadContent. loadContent sets the avatar URL and fetches a banner-news JSON
 * array through a WebRequest. Its callback feeds loadBannerNews, which stores the items, posts the
 * count text and starts the text switching. applyLayout rebuilds the lower row in one of three
 * arrangements, and the visible flag decides whether the switch timer runs.
 */
package com.jalvedex.social;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalvedex.Core;
import com.jalvedex.base.AppConfig;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.DeviceUtils;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.web.WebRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPYFeedView extends FrameLayout
  implements ViewSwitcher.ViewFactory
{
  /**
   * Read once when the class loads; it is the text shown until news arrives.
   */
  static String welcomeText = Core.getString("papaya_welcome");
  BannerTimer bannerRefreshTask = null;
  private RelativeLayout.LayoutParams imageLayoutParams = null;
  /**
   * Stays null until news has been loaded at least once. An empty array means news was loaded but
   * there was none, which loadContent treats as already loaded.
   */
  JSONObject[] items = null;
  RelativeLayout.LayoutParams textLayoutParams = null;
  private SessionListener sessionListener;
  int avatarLeftMargin;
  private LazyImageView avatarView = null;
  int bannerNumberTextSize;
  /**
   * One entry per friend view; modes 1 and 2 rebuild them.
   */
  private RelativeLayout.LayoutParams[] columnParams = null;
  private Context context;
  private BannerNewsCallback newsCallback;
  String layoutName = "banner";
  int itemSpacing;
  private WebRequest bannerRequest;
  TextView bannerNumber;
  /**
   * Static, so shared by every instance; loadBannerNews resets it to -1 on each load.
   */
  protected static int currentIndex = -1;
  private int textColor = Color.WHITE;
  int textOffset;
  int friendRightMargin;
  TextSwitcher bannerText;

  int friendSize;
  private LazyImageView[] friendViews = null;
  private int iconSize;
  private RelativeLayout lowerLayout = null;
  int textSize;
  private boolean visible = true;
  PorterDuff.Mode tintMode = PorterDuff.Mode.MULTIPLY;

  public PPYFeedView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public PPYFeedView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs);
    init(context, attrs, defStyle);
  }

  /**
   * Large screens get wider margins, bigger text and the "banner_h" layout. This must run before
   * inflating, because init reads layoutName. friendSize is 60dp in both branches.
   */
  private void applySizes()
  {
    if (DeviceUtils.isLargeScreen(getContext()))
    {
      this.avatarLeftMargin = Dispatcher.dp(36);
      this.itemSpacing = Dispatcher.dp(8);
      this.friendRightMargin = Dispatcher.dp(40);
      this.textOffset = Dispatcher.dp(25);
      this.friendSize = Dispatcher.dp(60);
      this.textSize = 20;
      this.iconSize = Dispatcher.dp(40);
      this.layoutName = "banner_h";
      this.bannerNumberTextSize = 15;
      return;
    }
    this.avatarLeftMargin = Dispatcher.dp(18);
    this.itemSpacing = Dispatcher.dp(4);
    this.friendRightMargin = Dispatcher.dp(8);
    this.textOffset = Dispatcher.dp(15);
    this.friendSize = Dispatcher.dp(60);
    this.textSize = 11;
    this.iconSize = Dispatcher.dp(24);
    this.layoutName = "banner";
    this.bannerNumberTextSize = 9;
  }

  /**
   * Empties the lower row and re-adds its children with fixed ids that the RIGHT_OF and LEFT_OF
   * rules refer to: 1 is the avatar and 3 to 6 are the friend views. Modes other than 0 to 2 leave
   * the row empty and only set the text.
   */
  public void applyLayout(int mode, String text)
  {
    this.lowerLayout.removeAllViews();
    switch (mode)
    {
    // Mode 0 shows the avatar on the left, with the text filling the space to its right.
    case 0:
      for (int i = 0; i < this.friendViews.length; i++)
        this.friendViews[i].setVisibility(View.INVISIBLE);
      this.avatarView.setId(1);
      this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.imageLayoutParams.leftMargin = this.avatarLeftMargin;
      this.imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      this.lowerLayout.addView(this.avatarView, this.imageLayoutParams);
      this.textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      this.textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
      this.lowerLayout.addView(this.bannerText, this.textLayoutParams);
      this.textLayoutParams.leftMargin = this.itemSpacing;
      this.avatarView.setVisibility(View.VISIBLE);
      break;
    // Mode 1 keeps the avatar's space while hiding it, and shows one large friend icon (index 2,
    // id 5) at the right edge, with the text between them.
    case 1:
      for (int i = 0; i < this.friendViews.length; i++)
        this.friendViews[i].setVisibility(View.INVISIBLE);
      this.avatarView.setId(1);
      this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.imageLayoutParams.leftMargin = this.avatarLeftMargin;
      this.imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      this.lowerLayout.addView(this.avatarView, this.imageLayoutParams);
      this.avatarView.setVisibility(View.INVISIBLE);
      this.friendViews[2].setId(5);
      this.friendViews[2].setVisibility(View.VISIBLE);
      this.friendViews[2].setBackgroundColor(Color.TRANSPARENT);
      this.columnParams[2] = new RelativeLayout.LayoutParams(this.friendSize, this.friendSize);
      this.columnParams[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      this.columnParams[2].rightMargin = this.friendRightMargin;
      this.lowerLayout.addView(this.friendViews[2], this.columnParams[2]);
      this.textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.textLayoutParams.addRule(RelativeLayout.LEFT_OF, 5);
      this.textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
      // A negative margin pulls the text left over the hidden avatar. On a small screen it is 4 -
      // 15 - 3 = -14dp; on a large one, 8 - 25 - 3 = -20dp.
      this.textLayoutParams.leftMargin = (this.itemSpacing - this.textOffset - Dispatcher.dp(3));
      this.lowerLayout.addView(this.bannerText, this.textLayoutParams);
      break;
    // Mode 2 chains four small icons from the right edge: index 3 (id 6) sits at the parent's
    // right, index 2 is left of id 6, index 1 left of id 5, index 0 left of id 4. The text then
    // ends left of id 3.
    case 2:
      this.avatarView.setId(1);
      this.imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      this.imageLayoutParams.leftMargin = this.avatarLeftMargin;
      this.imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      this.lowerLayout.addView(this.avatarView, this.imageLayoutParams);
      this.avatarView.setVisibility(View.INVISIBLE);
      for (int i = 0; i < this.friendViews.length; i++)
      {
        this.friendViews[i].setVisibility(View.VISIBLE);
        this.friendViews[i].setId(i + 3);
        this.friendViews[i].setBackgroundColor(Color.WHITE);
        this.columnParams[i] = new RelativeLayout.LayoutParams(this.iconSize, this.iconSize);
        this.columnParams[i].addRule(RelativeLayout.CENTER_VERTICAL);
        this.columnParams[i].rightMargin = this.itemSpacing;
      }
      this.columnParams[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      this.columnParams[2].addRule(RelativeLayout.LEFT_OF, 6);
      this.columnParams[1].addRule(RelativeLayout.LEFT_OF, 5);
      this.columnParams[0].addRule(RelativeLayout.LEFT_OF, 4);
      for (int j = 0; j < this.friendViews.length; j++)
        this.lowerLayout.addView(this.friendViews[j], this.columnParams[j]);
      this.textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      this.textLayoutParams.addRule(RelativeLayout.LEFT_OF, 3);
      this.textLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
      // On a small screen this is 4 - 15 = -11dp; on a large one, 8 - 25 = -17dp.
      this.textLayoutParams.leftMargin = (this.itemSpacing - this.textOffset);
      this.lowerLayout.addView(this.bannerText, this.textLayoutParams);
      break;
    default:
      break;
    }
    this.bannerText.setText(text);
    invalidate();
  }

  public void checkAndShowNotice()
  {
    int launches = SocialService.getInstance().launchCount;
    Logger.debug("times = " + launches);
    // The notice fires on the 5th launch and on every multiple of 10 (10, 20, 30). Counts such as
    // 0 and 15 do not trigger it.
    if ((launches == 5) || ((launches % 10 == 0) && (launches > 0)))
      Dispatcher.showNotice(this.context, 1, true);
  }

  protected WebRequest getBannerRequest()
  {
    return this.bannerRequest;
  }

  public LazyImageView[] getFriendViews()
  {
    return this.friendViews;
  }

  public LazyImageView getAvatarView()
  {
    return this.avatarView;
  }

  private void init(Context context, AttributeSet attrs, int defStyle)
  {
    applySizes();
    // Inflation uses the layout picked by applySizes, so every findViewById below depends on that
    // layout's ids.
    inflate(getContext(), ResourceIds.getLayoutId(this.layoutName), this);
    this.context = context;
    this.avatarView = (LazyImageView)findViewById(ResourceIds.getViewId("avaicon"));
    this.lowerLayout = (RelativeLayout)findViewById(ResourceIds.getViewId("lowlinear"));
    this.columnParams = new RelativeLayout.LayoutParams[4];
    this.imageLayoutParams = new RelativeLayout.LayoutParams(this.iconSize, this.iconSize);
    this.friendViews = new LazyImageView[4];
    this.friendViews[0] = (LazyImageView)findViewById(ResourceIds.getViewId("friends1"));
    this.friendViews[1] = (LazyImageView)findViewById(ResourceIds.getViewId("friends2"));
    this.friendViews[2] = (LazyImageView)findViewById(ResourceIds.getViewId("friends3"));
    this.friendViews[3] = (LazyImageView)findViewById(ResourceIds.getViewId("friends4"));
    this.bannerNumber = (TextView)findViewById(ResourceIds.getViewId("bannumber"));
    this.bannerNumber.setTextSize(this.bannerNumberTextSize);
    this.bannerNumber.setText("");
    this.bannerNumber.setTextColor(Color.WHITE);
    this.bannerNumber.setTypeface(Typeface.DEFAULT_BOLD);
    // The count badge stays hidden and empty until news supplies a count.
    this.bannerNumber.setVisibility(View.GONE);
    this.bannerText = (TextSwitcher)findViewById(ResourceIds.getViewId("bantext"));
    this.bannerText.setFactory(this);
    this.bannerText.setText(welcomeText);
    this.bannerText.setOnClickListener(new BannerClickListener(this));
    this.bannerText.setInAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnimId("fade_in")));
    this.bannerText.setOutAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnimId("fade_out")));
    this.newsCallback = new BannerNewsCallback(this);
    this.sessionListener = new SessionListener(this);
    // The listener is registered before the first load, so later session changes can drive a
    // reload.
    SocialService.getInstance().addListener(this.sessionListener, true);
    loadContent(false);
  }

  protected void loadBannerNews(String text)
  {
    // Element 0 of the array is a header holding "newslen", and elements 1 onward are the news
    // items. An array of length n therefore yields n - 1 items.
    currentIndex = -1;
    JSONArray news;
    try
    {
      news = new JSONArray(text);
    }
    catch (Exception e)
    {
      Logger.error(e, "JSONArray error");
      news = null;
    }
    if ((news != null) && (news.length() > 1))
    {
      this.items = new JSONObject[news.length() - 1];
      Integer count = Integer.valueOf(0);
      for (int m = 0; m < news.length() - 1; m++)
        this.items[m] = JsonUtils.getObjectAt(news, m + 1);
      try
      {
        // If the header lacks "newslen", the error is logged and count stays 0, so the badge text
        // is "0".
        count = (Integer)((JSONObject)news.get(0)).get("newslen");
        Logger.debug("number of  bannernews %d", count);
      }
      catch (JSONException e)
      {
        Logger.error(e, "error in jsonarray ");
      }
      // Counts above 9 collapse: 12 gives "9+" and 7 gives "7".
      String countText = count.intValue() > 9 ? "9+" : count.toString();
      Dispatcher.post(new NewsCountUpdater(this, countText));
      // Switching restarts only if the visible flag is set; otherwise any running timer is
      // cancelled.
      refreshBanner(shouldShow());
    }
    else
    {
      // Unparsable text or a header-only array counts as no news. The empty array stops the next
      // loadContent(false) from fetching again.
      this.items = new JSONObject[0];
      Dispatcher.post(new NoNewsRunnable(this));
    }
  }

  /**
   * Passing true reloads both the avatar and the news. Otherwise each loads only while it is
   * absent (no drawable, or items still null). The WebRequest is created once and restarted on
   * later calls with the current uid in its URL.
   */
  protected void loadContent(boolean force)
  {
    // Both loads need a session key. Without one, nothing is fetched and items stays null, so a
    // later call tries again.
    if (((force) || (this.avatarView.getDrawable() == null)) && (SocialSession.getInstance().hasSessionKey()))
    {
      String avatarUrl = AvatarUrls.forUser(SocialAccount.getInstance().getUserId());
      this.avatarView.setImageUrl(avatarUrl);
    }
    if (((force) || (this.items == null)) && (SocialSession.getInstance().hasSessionKey()))
    {
      // The URL carries the current uid and the package identifier and is encoded before use,
      // whether the request is new or reused.
      String newsUrl = AppConfig.socialUrl + "bannernews_v2?uid=" + SocialAccount.getInstance().getUserId() + "&identifier=" + AppConfig.packageName;
      if (this.bannerRequest == null)
        this.bannerRequest = new WebRequest(JsonUtils.encodeUrl(newsUrl), false);
      else
        this.bannerRequest.setUrl(JsonUtils.encodeUrl(newsUrl));
      this.bannerRequest.setListener(this.newsCallback);
      this.bannerRequest.start(true);
    }
  }

  public void refreshBanner(boolean show)
  {
    setVisibleFlag(show);
    // The flag is read back through shouldShow, so a subclass that overrides it decides whether
    // switching runs.
    if ((shouldShow()) && (this.bannerText != null))
    {
      // Any running timer is cancelled before a new switch starts, so at most one refresh timer
      // exists at a time.
      if (this.bannerRefreshTask != null)
      {
        this.bannerRefreshTask.cancel();
        this.bannerRefreshTask = null;
      }
      startBannerSwitch();
    }
    else if (this.bannerRefreshTask != null)
    {
      this.bannerRefreshTask.cancel();
      this.bannerRefreshTask = null;
    }
  }

  protected boolean shouldShow()
  {
    return this.visible;
  }

  protected void startBannerSwitch()
  {
    // Does nothing until at least one news item exists. The starter runs on the UI thread because
    // it touches views.
    if ((this.items != null) && (this.items.length != 0))
      Dispatcher.runOnUiThread(new BannerSwitchStarter(this));
  }

  /**
   * TextSwitcher's factory. Each text view fills the switcher, sits at the left and vertically
   * centred, ends long text in an ellipsis and uses textSize in sp.
   */
  public View makeView()
  {
    TextView textView = new TextView(getContext());
    textView.setTextColor(this.textColor);
    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setTextSize(this.textSize);
    return textView;
  }

  /**
   * This only stores the flag; refreshBanner is what starts or cancels switching based on it.
   */
  public void setVisibleFlag(boolean visible)
  {
    this.visible = visible;
  }
}
