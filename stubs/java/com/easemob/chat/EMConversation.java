// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: the messages of a one-to-one
// chat with one user, as EMChatManager keeps them (in memory; only the sent ones exist here).
package com.easemob.chat;

import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages;

	EMConversation(String username, List<EMMessage> messages) {
		this.username = username;
		this.messages = messages;
	}

	public String getUserName() {
		return username;
	}

	/** The messages to and from that user, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
