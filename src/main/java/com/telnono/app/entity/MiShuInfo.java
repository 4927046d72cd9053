/*
 * A mutable bean of string fields describing one secretary profile. It has a public no-argument
 * constructor and a getter and setter per field, so a JSON binder can fill it by property name.
 * Every field is a String, including number-like ones such as age and daywage, so no parsing or
 * range check happens here. Any field missing from the input stays null.
 */
package com.telnono.app.entity;

/**
 * 秘书详情
 */
public class MiShuInfo {

	private String id;
	private String addUserId;
	private String loginName;
	private String name;
	private String head;
	private String gender;
	private String degrees;
	private String secDesc;
	private String title;
	private String age;
	/**
	 * The field names are the binding keys, so renaming one, such as zhiy or daywage, changes
	 * which input key fills it.
	 */
	private String zhiy;
	private String daywage;
	private String address;

	public MiShuInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDegrees() {
		return degrees;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public String getSecDesc() {
		return secDesc;
	}

	public void setSecDesc(String secDesc) {
		this.secDesc = secDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getZhiy() {
		return zhiy;
	}

	public void setZhiy(String zhiy) {
		this.zhiy = zhiy;
	}

	public String getDaywage() {
		return daywage;
	}

	public void setDaywage(String daywage) {
		this.daywage = daywage;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
