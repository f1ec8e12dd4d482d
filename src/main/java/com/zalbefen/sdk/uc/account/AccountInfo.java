/*
 * Holds one process-wide sid string; every caller of instance() reads and writes that same object.
 */
package com.zalbefen.sdk.uc.account;

/**
 * 缓存用户账户信息
 * 
 */
public class AccountInfo {
	private static final AccountInfo instance = new AccountInfo();
	
	public static final AccountInfo instance(){
		return instance;
	}

	private String sid;

	public void setSid(String sid){
		this.sid = sid;
	}
	
	public String getSid(){
		return sid;
	}
}
