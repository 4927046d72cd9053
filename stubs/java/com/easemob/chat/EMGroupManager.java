// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: public groups and joining,
// kept in StandInStore (SharedPreferences). The public groups are those added with addPublicGroup;
// joinGroup accepts any non-empty group id (the groups themselves come from the app's server).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private static final String GROUP_PREFIX = "group/";

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * One page of the public groups, ordered by id. The cursor is the index of the page's first
	 * group (null or "" = start); the returned cursor points after the page.
	 */
	public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor)
			throws EaseMobException {
		EMContactManager.requireUser();
		Map<String, String> groups = new TreeMap<String, String>();
		for (Map.Entry<String, ?> e : StandInStore.prefs().getAll().entrySet()) {
			if (e.getKey().startsWith(GROUP_PREFIX)) {
				groups.put(e.getKey().substring(GROUP_PREFIX.length()), String.valueOf(e.getValue()));
			}
		}
		int start;
		try {
			start = cursor == null || cursor.length() == 0 ? 0 : Integer.parseInt(cursor);
		} catch (NumberFormatException ex) {
			throw new EaseMobException("bad cursor: " + cursor);
		}
		List<EMGroupInfo> page = new ArrayList<EMGroupInfo>();
		int i = 0;
		for (Map.Entry<String, String> g : groups.entrySet()) {
			if (i >= start && page.size() < Math.max(pageSize, 0)) {
				page.add(new EMGroupInfo(g.getKey(), g.getValue()));
			}
			i++;
		}
		return new EMCursorResult<EMGroupInfo>(page, String.valueOf(start + page.size()));
	}

	/** Stand-in hook: makes a public group known (listed by getPublicGroupsFromServer). */
	public void addPublicGroup(String groupId, String groupName) {
		StandInStore.putString(GROUP_PREFIX + groupId, groupName == null ? "" : groupName);
	}

	/** The logged-in user joins the group; joining a group already joined changes nothing. */
	public void joinGroup(String groupId) throws EaseMobException {
		String me = EMContactManager.requireUser();
		if (groupId == null || groupId.length() == 0) {
			throw new EaseMobException("群组不存在");
		}
		StandInStore.addToSet("joined/" + me, groupId);
	}

	/** Ids of the groups the logged-in user has joined, sorted (empty when logged out). */
	public List<String> getJoinedGroupIds() {
		String me = StandInStore.currentUser();
		return me == null ? new ArrayList<String>()
				: new ArrayList<String>(StandInStore.getSet("joined/" + me));
	}
}
