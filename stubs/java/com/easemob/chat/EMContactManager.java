// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: contacts and blacklist of the
// logged-in user, kept in StandInStore (SharedPreferences). A friend request is taken as accepted
// at once: addContact records the contact and the reason sent with the request and, as the demo's
// contact listener does, drops the helper's in-memory contact list so that getContactList() lists it
// from then on.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** Stored contact names of the logged-in user (empty when logged out). */
	public Set<String> getContactUserNames() {
		String me = StandInStore.currentUser();
		return me == null ? new TreeSet<String>() : StandInStore.getSet("contacts/" + me);
	}

	/** Never null; empty when logged out. */
	public List<String> getBlackListUsernames() {
		String me = StandInStore.currentUser();
		return me == null ? new ArrayList<String>()
				: new ArrayList<String>(StandInStore.getSet("black/" + me));
	}

	public void addContact(String username, String reason) throws EaseMobException {
		String me = requireUser();
		if (username == null || username.trim().length() == 0) {
			throw new EaseMobException("用户名不能为空");
		}
		if (username.equals(me)) {
			throw new EaseMobException("不能添加自己");
		}
		StandInStore.addToSet("contacts/" + me, username);
		com.easemob.chatuidemo.DemoHXSDKHelper.getInstance().setContactList(null);
		StandInStore.putString("reason/" + me + "/" + username, reason);
	}

	/** Stand-in hook: the reason sent with the logged-in user's request to add this user, or null. */
	public String getRequestReason(String username) {
		String me = StandInStore.currentUser();
		return me == null ? null : StandInStore.getString("reason/" + me + "/" + username);
	}

	/** Stand-in hook: puts a user on the logged-in user's blacklist. */
	public void addUserToBlackList(String username) throws EaseMobException {
		String me = requireUser();
		if (username == null || username.length() == 0) {
			throw new EaseMobException("用户名不能为空");
		}
		StandInStore.addToSet("black/" + me, username);
	}

	static String requireUser() throws EaseMobException {
		String me = StandInStore.currentUser();
		if (me == null) {
			throw new EaseMobException("未登录");
		}
		return me;
	}
}
