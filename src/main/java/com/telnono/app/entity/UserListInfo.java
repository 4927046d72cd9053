/*
 * A wrapper for a list reply whose rows are the chat library's UserInfo beans; rows stays null
 * when the reply has none.
 */
package com.telnono.app.entity;

import com.easemob.applib.model.UserInfo;

import java.util.List;

/**
 * 用户列表：服务器返回 {"rows":[UserInfo…]}
 */
public class UserListInfo {

	private List<UserInfo> rows;

	public UserListInfo() {
	}

	public List<UserInfo> getRows() {
		return rows;
	}

	public void setRows(List<UserInfo> rows) {
		this.rows = rows;
	}
}
