// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: id and name of a group (Serializable, so it can be an Intent extra).
package com.easemob.chat;

import java.io.Serializable;

public class EMGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String groupId;
	private String groupName;

	public EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String toString() {
		return groupId + ":" + groupName;
	}
}
