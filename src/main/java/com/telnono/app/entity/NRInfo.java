/*
 * A mutable string bean describing one 牛人 profile. It is built through its public no-argument
 * constructor and filled through property-name setters, so each field maps to the input key of the
 * same name. Values are kept exactly as given: age stays text, and a missing key leaves its field
 * null.
 */
package com.telnono.app.entity;

/**
 * 牛人详情
 */
public class NRInfo {

	private String loginName;
	private String head;
	private String name;
	private String title;
	private String gender;
	private String age;
	/**
	 * Renaming a field such as jig or zhiy also renames the key it binds to.
	 */
	private String jig;
	private String degrees;
	private String experience;
	private String zhiy;
	private String secDesc;

	public NRInfo() {
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getJig() {
		return jig;
	}

	public void setJig(String jig) {
		this.jig = jig;
	}

	public String getDegrees() {
		return degrees;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getZhiy() {
		return zhiy;
	}

	public void setZhiy(String zhiy) {
		this.zhiy = zhiy;
	}

	public String getSecDesc() {
		return secDesc;
	}

	public void setSecDesc(String secDesc) {
		this.secDesc = secDesc;
	}
}
