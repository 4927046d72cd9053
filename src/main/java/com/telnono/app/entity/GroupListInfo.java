/*
 * A wrapper that fastjson fills from the group search reply; rows stays null when the reply has no
 * rows field, and SoSoGroupActivity checks for that.
 */
package com.telnono.app.entity;

import java.util.List;

/**
 * 群组列表：服务器返回 {"rows":[{"groupId":…,"groupName":…}]}
 */
public class GroupListInfo {

	private List<GroupInfo> rows;

	public GroupListInfo() {
	}

	public List<GroupInfo> getRows() {
		return rows;
	}

	public void setRows(List<GroupInfo> rows) {
		this.rows = rows;
	}
}
