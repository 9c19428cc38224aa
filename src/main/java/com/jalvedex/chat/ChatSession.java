package com.jalvedex.chat;

/** A conversation the server opened with a peer (command 37). */
public class ChatSession extends ChatTarget {
	public int peerId;
}
