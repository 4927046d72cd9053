// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: sending records the message
// in memory (nothing leaves the process) and reports success at once, on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final List<EMMessage> sent = new ArrayList<EMMessage>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.setFrom(StandInStore.currentUser());
		synchronized (sent) {
			sent.add(message);
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Stand-in hook: the messages sent so far, oldest first. */
	public List<EMMessage> getSentMessages() {
		synchronized (sent) {
			return new ArrayList<EMMessage>(sent);
		}
	}

	/**
	 * The one-to-one chat of the logged-in user with {@code username}: the messages sent so far
	 * between them (kept in memory, like the sent messages), oldest first.
	 */
	public EMConversation getConversation(String username) {
		String me = StandInStore.currentUser();
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (EMMessage m : getSentMessages()) {
			if (m.getChatType() == EMMessage.ChatType.Chat && (same(me, m.getFrom()) && username.equals(m.getTo())
					|| username.equals(m.getFrom()) && same(me, m.getTo()))) {
				messages.add(m);
			}
		}
		return new EMConversation(username, messages);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Stand-in hook for tests: forgets the sent messages. */
	public static void reset() {
		synchronized (INSTANCE.sent) {
			INSTANCE.sent.clear();
		}
	}
}
