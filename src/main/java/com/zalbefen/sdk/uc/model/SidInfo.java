/*
 * Plain data holder pairing a ucid number with a nickname; both fields stay null until set.
 */
package com.zalbefen.sdk.uc.model;

public class SidInfo {
	private Integer ucid;
	private String nickName;
	
	public Integer getUcid() {
		return ucid;
	}
	public void setUcid(Integer ucid) {
		this.ucid = ucid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
}
