/*
 * A contact bean; KFAdapter shows its name on each row and shows a null name as empty text.
 */
package com.telnono.app.entity;

/**
 * 客服：id 为环信用户名，name 为显示名称
 */
public class KFInfo {

	private String id;
	private String name;

	public KFInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
