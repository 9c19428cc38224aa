/*
 * Looks up the conversation by the active extra in the session's recent-message list, and lists
 * its lines as text views inside a scroll view.
 */
package com.jalvedex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvedex.Core;

/** Shows the conversation at the "active" position of the recent-message store. */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout lines = new LinearLayout(this);
		lines.setOrientation(LinearLayout.VERTICAL);
		// Without the extra the position is -1, which get answers with null, so the screen stays
		// empty and untitled.
		ChatItem item = Core.getSession().getMessages().get(getIntent().getIntExtra("active", -1));
		if (item instanceof ChatTarget) {
			setTitle(item.name);
			for (ChatTarget.Line line : ((ChatTarget) item).getLines()) {
				TextView text = new TextView(this);
				text.setText(line.toString());
				lines.addView(text);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(lines);
		setContentView(scroll);
	}
}
