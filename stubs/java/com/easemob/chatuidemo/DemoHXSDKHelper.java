// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: the helper with
// the contact list and the profile manager. Contacts are read from StandInStore (SharedPreferences,
// written by EMContactManager.addContact); the map here is only an in-memory copy, reloaded after
// setContactList(null), after log in / log out and when the app's Application changes.
package com.easemob.chatuidemo;

import android.content.Context;
import android.util.Base64;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.StandInStore;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;
	private String contactOwner;
	private Context contactApp;
	private final UserProfileManager profileManager = new UserProfileManager();

	public DemoHXSDKHelper() {
	}

	/** The same single instance as HXSDKHelper.getInstance(). */
	public static DemoHXSDKHelper getInstance() {
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	/** null drops the in-memory copy, so the next getContactList() reloads the stored contacts. */
	public synchronized void setContactList(Map<String, User> contacts) {
		contactList = contacts;
		contactOwner = StandInStore.currentUser();
		contactApp = StandInStore.context();
	}

	/** Never null: user name -> User (empty when logged out). */
	public synchronized Map<String, User> getContactList() {
		String me = StandInStore.currentUser();
		Context app = StandInStore.context();
		if (contactList == null || app != contactApp
				|| (me == null ? contactOwner != null : !me.equals(contactOwner))) {
			Map<String, User> map = new HashMap<String, User>();
			for (String name : EMContactManager.getInstance().getContactUserNames()) {
				map.put(name, UserUtils.getUserInfo(name));
			}
			contactList = map;
			contactOwner = me;
			contactApp = app;
		}
		return contactList;
	}

	public UserProfileManager getUserProfileManager() {
		return profileManager;
	}

	@Override
	protected synchronized void onSessionChanged() {
		contactList = null;
	}

	/** Test hook: clears the in-memory state (contact copy, sent messages); stored state stays. */
	public static void reset() {
		getInstance().onSessionChanged();
		EMChatManager.reset();
	}

	/** Nick name and avatar of the logged-in user, stored with UserUtils. */
	public static class UserProfileManager {
		/** Blocking; false when nobody is logged in or the nick is empty. */
		public boolean updateParseNickName(String nickName) {
			String me = StandInStore.currentUser();
			if (me == null || nickName == null || nickName.length() == 0) {
				return false;
			}
			User u = UserUtils.getUserInfo(me);
			u.setNick(nickName);
			UserUtils.saveUserInfo(u);
			return true;
		}

		/**
		 * Blocking; writes the picture to the app's files dir and returns its file URL (a data URL
		 * if the file can't be written). Never null.
		 */
		public String uploadUserAvatar(byte[] data) {
			String me = StandInStore.currentUser();
			byte[] bytes = data == null ? new byte[0] : data;
			String url;
			try {
				File dir = new File(StandInStore.context().getFilesDir(), "easemob_avatars");
				dir.mkdirs();
				File f = new File(dir, (me == null ? "anonymous" : me) + ".jpg");
				FileOutputStream out = new FileOutputStream(f);
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
				url = "file://" + f.getAbsolutePath();
			} catch (IOException e) {
				url = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
			}
			if (me != null) {
				User u = UserUtils.getUserInfo(me);
				u.setAvatar(url);
				UserUtils.saveUserInfo(u);
			}
			return url;
		}
	}
}
