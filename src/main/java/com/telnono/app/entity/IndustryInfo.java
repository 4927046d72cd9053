/*
 * An id and name pair with a public no-argument constructor and setters, so a bean-based JSON
 * binder can build it from each reply entry.
 */
package com.telnono.app.entity;

/**
 * 行业（也用作地区）：服务器返回 [{"id":…,"name":…}]
 */
public class IndustryInfo {

	private String id;
	private String name;

	public IndustryInfo() {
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
