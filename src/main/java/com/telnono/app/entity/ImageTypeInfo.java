/*
 * A plain id and name bean with a public no-argument constructor and setters, so a JSON binder
 * such as fastjson can create and fill it.
 */
package com.telnono.app.entity;

/**
 * 发布类型：服务器返回 [{"id":…,"name":…}]，id 作为 pId 提交
 */
public class ImageTypeInfo {

	private String id;
	private String name;

	public ImageTypeInfo() {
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
