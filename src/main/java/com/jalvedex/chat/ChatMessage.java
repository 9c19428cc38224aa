/*
 * Conversation state for one IM account, along with the session it belongs to.
 */
package com.jalvedex.chat;

/** A conversation with one account of an IM session. */
public class ChatMessage extends ChatTarget {
	public ImSession session;
	public String account;
	public String nickname;
	public String statusText;
}
