/*
 * Account id and nickname from a successful account-server reply; CpResponse.parse fills both, and
 * nickName becomes empty when absent.
 */
package com.zalbefen.sdk.uc.model;

public class SessionInfo {
	private String accountId;
	private String nickName;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
