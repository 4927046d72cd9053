/*
 * Holds one banner image address as text; a missing bannerImg key leaves it null.
 */
package com.telnono.app.entity;

/**
 * 宣传图：服务器返回 [{"bannerImg":url}]
 */
public class PropagandaInfo {

	private String bannerImg;

	public PropagandaInfo() {
	}

	public String getBannerImg() {
		return bannerImg;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}
}
