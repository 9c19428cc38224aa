/*
 * Builds the ad screen in code: one image per URL, loaded through Request and stacked with equal
 * heights above a close button. Taps and closes go to AppFloodManager's fireEvent, with true for a
 * tap and false for a close, each carrying the JSON object that event builds.
 */
package com.jalvedex.appflood;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AppFloodManager;
import unnamed.Request;
import unnamed.Util;

/**
 * The ad panel: the panel images, each a tap target, and a close button. A tap reports onClick
 * and a close onClose (both with {"type", "showType", "url"}) to the event delegate.
 */
public class AFPanelActivity extends Activity {
	private String type = "panel";
	/**
	 * Read when the activity is constructed; a subclass replaces type and urls through showAs
	 * before onCreate runs.
	 */
	private String[] urls = AdConfig.panelImageUrls;
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set; without the titlebar
		// extra the screen has no title bar.
		if (!getIntent().getBooleanExtra("titlebar", false)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		Util.applyScreenState(this);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		for (final String url : urls) {
			ImageView image = new ImageView(this);
			new Request(url).display(image, false);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AppFloodManager.getInstance().fireEvent(true, event(url));
				}
			});
			// Height 0 with weight 1 gives every image an equal share of the space the close
			// button leaves.
			content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		Button close = new Button(this);
		close.setText(android.R.string.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppFloodManager.getInstance().fireEvent(false, event(null));
				finish();
			}
		});
		content.addView(close);
		setContentView(content);
	}

	/** The full-screen ad shows its one image in the same way. */
	void showAs(String type, String[] urls) {
		this.type = type;
		this.urls = urls;
	}

	private JSONObject event(String url) {
		JSONObject data = new JSONObject();
		try {
			// showType comes from the intent and defaults to 0; for a close the url is null, and
			// org.json then leaves the url key out.
			data.put("type", type).put("showType", getIntent().getIntExtra("showType", 0)).put("url", url);
		} catch (Exception e) {
			// A JSON failure is logged, and the partly filled object is still sent.
			Util.logException(e, "event data");
		}
		return data;
	}
}
