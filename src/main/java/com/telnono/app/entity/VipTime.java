/*
 * Holds the expiry text that VipActivity shows before 到期; it stays null when the reply has none.
 */
package com.telnono.app.entity;

/**
 * 会员到期时间：服务器返回 {"dqrq":…}
 */
public class VipTime {

	private String dqrq;

	public VipTime() {
	}

	public String getDqrq() {
		return dqrq;
	}

	public void setDqrq(String dqrq) {
		this.dqrq = dqrq;
	}
}
