/*
 * Keeps a badge text for each tab and fills it from server command 322. The constructor registers
 * the module with the connection manager, and each incoming command merges new tab/value pairs and
 * then refreshes the module. Values set locally go into the same map without a refresh.
 */
package com.jalvedex.base;

import com.jalvedex.Core;
import com.jalvedex.utils.BaseModule;
import com.jalvedex.utils.CommandListener;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Vector;

public class TabBadgeValues extends BaseModule implements CommandHandler, CommandListener {
	private HashMap badgeValues = new HashMap();
	
	public TabBadgeValues() {
		// Registers for command 322 only; any other command reaching onCommand is logged as
		// unknown.
		Core.connectionManager.registerHandler(this, new Integer[]{322});
	}
	
	/**
	 * A tab that has never received a value returns defaultValue.
	 */
	public String getBadgeValue(String tab, String defaultValue) {
		String value = (String)badgeValues.get(tab);
		if (value != null) return value;
		return defaultValue;
	}

	@Override
	public void onCommand(Vector data) {
		int cmd = ReflectUtils.getInt(data, 0);
		if (cmd == 322) {
			// Index 0 holds the command, and the rest are tab/value pairs. For example, [322,
			// "home", "3", "news", "1"] stores home→3 and news→1. The loop expects an even number
			// of entries after the command.
			for (int i=1; i<data.size(); i+=2) {
				badgeValues.put((String)data.get(i), (String)data.get(i+1));
			}
			// refresh runs once, after all pairs have been merged.
			refresh();
		} else {
			Logger.error("unknown cmd for TabBadgeValues: " + cmd);
		}
	}
	
	public void setBadgeValue(String tab, String value) {
		badgeValues.put(tab, value);
	}

}
