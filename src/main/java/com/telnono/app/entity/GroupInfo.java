/*
 * A bean that fastjson fills from one entry of the group list reply; SoSoGroupActivity turns its
 * id and name into an EMGroupInfo.
 */
package com.telnono.app.entity;

/**
 * 群组：groupId 为环信群号，groupName 为群名
 */
public class GroupInfo {

	private String groupId;
	private String groupName;

	public GroupInfo() {
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
