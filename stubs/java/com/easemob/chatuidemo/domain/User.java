// Stand-in for the Easemob demo code (com.easemob.chatuidemo), not the real one: a chat user (name, nick, avatar URL).
package com.easemob.chatuidemo.domain;

public class User {
	private String username;
	private String nick;
	private String avatar;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return username;
	}
}
