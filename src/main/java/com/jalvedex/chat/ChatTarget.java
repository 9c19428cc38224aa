package com.jalvedex.chat;

import java.util.ArrayList;
import java.util.List;

/** Something the user chats with: it holds the lines of the conversation and the typing text. */
public class ChatTarget extends ChatItem {

	public static class Line {
		/** The sender; null for a system line. */
		public final ChatItem from;
		public final String text;
		public final long time;

		Line(ChatItem from, String text, long time) {
			this.from = from;
			this.text = text;
			this.time = time;
		}

		@Override
		public String toString() {
			return from == null ? text : from.name + ": " + text;
		}
	}

	private final List<Line> lines = new ArrayList<Line>();
	private String text;

	public synchronized void addMessage(String text, ChatItem from, long time) {
		lines.add(new Line(from, text, time));
	}

	public synchronized void addSystemMessage(String text) {
		lines.add(new Line(null, text, System.currentTimeMillis() / 1000));
	}

	public synchronized List<Line> getLines() {
		return new ArrayList<Line>(lines);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
