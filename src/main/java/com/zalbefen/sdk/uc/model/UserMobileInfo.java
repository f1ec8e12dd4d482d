/*
 * Plain data holder pairing a ucid number with a mobile string; both stay null until set.
 */
package com.zalbefen.sdk.uc.model;

public class UserMobileInfo {
	private Integer ucid;
	private String mobile;

	public Integer getUcid() {
		return ucid;
	}

	public void setUcid(Integer ucid) {
		this.ucid = ucid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
