package com.jalvedex.social;

import com.jalvedex.base.AppConfig;

/** Where the social server serves users' avatars. */
public class AvatarUrls {

	public static String forUser(int userId) {
		return AppConfig.socialUrl + "avatar?uid=" + userId;
	}
}
