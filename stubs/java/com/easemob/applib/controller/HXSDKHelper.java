// Stand-in for the Easemob demo code (com.easemob.applib), not the real one: the chat session
// (log in / log out) of the one helper instance, which is a DemoHXSDKHelper. The logged-in name is
// kept in StandInStore (SharedPreferences), so it survives a restart of the app.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.StandInStore;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public abstract class HXSDKHelper {
	private static HXSDKHelper instance;

	protected HXSDKHelper() {
	}

	/** The single helper; it is a DemoHXSDKHelper. */
	public static synchronized HXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	public boolean isLogined() {
		return StandInStore.currentUser() != null;
	}

	/** Any non-empty name logs in (the password is not checked). The callback runs on the caller's thread. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			if (callback != null) {
				callback.onError(-1, "用户名不能为空");
			}
			return;
		}
		StandInStore.setCurrentUser(username);
		onSessionChanged();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		StandInStore.setCurrentUser(null);
		onSessionChanged();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Called after log in / log out, to drop what was cached for the previous user. */
	protected void onSessionChanged() {
	}
}
