// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: stores nick and
// avatar per user name in StandInStore (SharedPreferences).
package com.easemob.chatuidemo.utils;

import com.easemob.chat.StandInStore;
import com.easemob.chatuidemo.domain.User;

public class UserUtils {
	/** Stores nick and avatar of the user (null removes them); a user without a name is ignored. */
	public static void saveUserInfo(User user) {
		if (user == null || user.getUsername() == null || user.getUsername().length() == 0) {
			return;
		}
		StandInStore.putString("nick/" + user.getUsername(), user.getNick());
		StandInStore.putString("avatar/" + user.getUsername(), user.getAvatar());
	}

	/** The user with its stored nick and avatar (null if none stored). Never null. */
	public static User getUserInfo(String username) {
		User u = new User(username);
		u.setNick(StandInStore.getString("nick/" + username));
		u.setAvatar(StandInStore.getString("avatar/" + username));
		return u;
	}
}
