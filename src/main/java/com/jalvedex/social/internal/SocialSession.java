package com.jalvedex.social.internal;

import com.jalvedex.Core;
import com.jalvedex.utils.ReflectUtils;

/**
 * The user's session with the social server: the token and session key that login or
 * registration give, and the server connection's start and connect events.
 */
public class SocialSession {
	private static final SocialSession instance = new SocialSession();

	private String token;
	private String sessionKey;

	public static SocialSession getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
		SocialService.getInstance().fireSessionChanged();
	}

	public boolean hasSessionKey() {
		return !ReflectUtils.isEmpty(sessionKey);
	}

	/** A user has signed in and the connection is up: the server's calls can be made for them. */
	public boolean isReady() {
		return !ReflectUtils.isEmpty(token) && Core.connectionManager.isConnected();
	}

	public boolean isLoggedIn() {
		return hasSessionKey();
	}

	/** The connection thread has started; the session keeps its token and key across connections. */
	public void onStarted() {
	}

	/** The server connection is up: the chat logs in with this session. */
	public void onConnected() {
		Core.getSession().sendLogin();
	}
}
