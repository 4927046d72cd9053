// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: a message being sent.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMMessage {
	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private final List<MessageBody> bodies = new ArrayList<MessageBody>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** Sets the receiver (a user name, or a group id for a group chat). */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public void addBody(MessageBody body) {
		bodies.add(body);
	}

	/** The first body, or null. */
	public MessageBody getBody() {
		return bodies.isEmpty() ? null : bodies.get(0);
	}

	@Override
	public String toString() {
		return type + "/" + chatType + " " + from + "->" + to + " " + bodies;
	}
}
