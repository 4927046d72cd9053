// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: body of a command (CMD) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	private final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "cmd:" + action;
	}
}
