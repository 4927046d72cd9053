// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: body of a text (TXT) message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:" + message;
	}
}
