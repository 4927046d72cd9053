// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: a plain object
// (not an Application) that tells the logged-in chat user.
package com.easemob.chatuidemo;

import com.easemob.chat.StandInStore;

public class HXAppContext {
	private static final HXAppContext INSTANCE = new HXAppContext();

	public static HXAppContext getInstance() {
		return INSTANCE;
	}

	/** The logged-in name, or "" when nobody is logged in. Never null. */
	public String getUserName() {
		String me = StandInStore.currentUser();
		return me == null ? "" : me;
	}
}
